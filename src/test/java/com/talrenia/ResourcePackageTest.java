package com.talrenia;

import static org.junit.Assert.assertEquals;

import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePackageTest {

    @Test
    public void pinnedResourceResolvesToCommittedId() throws Exception {
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.bzsdk_file_paths);
        int event;
        while ((event = parser.next()) != XmlResourceParser.START_TAG) {
            assertEquals(false, event == XmlResourceParser.END_DOCUMENT);
        }
        assertEquals("paths", parser.getName());
    }
}
