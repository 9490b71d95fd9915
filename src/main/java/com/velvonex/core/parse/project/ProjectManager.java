/*
 * Reads the asset xc_jh_sdk/project_config.json with Gson into a ProjectBean once, on the first
 * init() call, and later builds and starts the Project it describes. getInstance returns null
 * until init has run. getProject stays null until loadProject is called.
 */
package com.velvonex.core.parse.project;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;

import java.io.File;

/**
 * projectManager 加载具体的每个项目支持
 */
public class ProjectManager {
    private final String configFileDir = "xc_jh_sdk" + File.separator;

    private ProjectBean mProjectBean;

    private static ProjectManager projectManager;

    private Project mProject;


    private ProjectManager() {
        parse();
    }

    public static ProjectManager getInstance() {
        return projectManager;
    }

    //初始化 projectManager
    public static ProjectManager init() {
        // Repeated init calls return the same instance, so the config is parsed only once.
        if(projectManager == null){
            projectManager = new ProjectManager();
        }
        return projectManager;
    }

    private void parse() {
        String configFile = configFileDir + "project_config.json";

        StringBuilder json = FileUtils.readAssetsFile(configFile);

        // A blank or unparsable config only logs an error and leaves mProjectBean null.
        if (!TextUtils.isEmpty(json.toString())) {
            try {
                mProjectBean = new Gson().fromJson(json.toString(), ProjectBean.class);
            } catch (Exception e) {
                Log.e(configFile + " parse exception.");
            }
        } else {
            Log.e(configFile + " parse is blank.");
        }
    }

    public Project getProject() {
        return mProject;
    }

    public void loadProject() {
        // Needs a ProjectBean from parse. When invokeGetInstance returns null, getProject returns
        // null and initProject is skipped.
        Project project = mProjectBean.invokeGetInstance();
        mProject = project;

        if(project != null){
            project.initProject();
        }
    }
}
