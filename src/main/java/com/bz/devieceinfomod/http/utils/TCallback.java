package com.bz.devieceinfomod.http.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zhy.http.okhttp.utils.Platform;
import okhttp3.Call;
import okhttp3.Response;

import com.bz.devieceinfomod.http.HttpCache;
import com.bz.devieceinfomod.http.ReqState;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: 网络请求结果处理  复写  onSuccess  onFaild  onNoData()
 */
public abstract class TCallback<T> extends BaseCallback<T>{

    protected Context mContext;
    private Type type;
    private ResultBean resultBean;

    private static final int Faild = 1;

    private static final int NoData = 2;

    public TCallback(Context context,Type type) {
        super(type);
        this.mContext = context;
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        super.parseNetworkResponse(response,id);
        datakey = "data";
        String respones_data = response.body().string();
        if(!TextUtils.isEmpty(respones_data)){
            String[] keys = new String[]{datakey,"code","sign","msg"};
            Map<String,String> map = GsonUtil.getJsonListFromKeys(respones_data,keys);
            if(map.size() == 0){
                        respones_data =  AES_Decrypt(respones_data,"AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
                        if(!TextUtils.isEmpty(respones_data))
                            map = GsonUtil.getJsonListFromKeys(respones_data,keys);
            }
            if (!TextUtils.isEmpty(respones_data)){
                String status = map.get("code");
                String data   = map.get("data");
                String sign = map.get("sign");
                resultBean = new ResultBean();
                resultBean.setCode(Integer.parseInt(status));
                resultBean.setMsg(map.get("msg"));
                if(!TextUtils.isEmpty(sign)) {
                    String sign1 = ParamUtil.getSign(data);
                    boolean bl = sign.equals(sign1);
                    if (!bl) {
                        parseResult(NoData, resultBean.getCode(), "sign校验不一致！");
                        return null;
                    }
                        }
                if(null != resultBean){
                Integer code = resultBean.getCode();
                T t = null;
                switch (code){
                    case 20000:
                        save(data);
                        if(type == String.class){
                            t = (T) data;
                        }else{
                            t = GsonUtil.getObjectOrListFromGson(data,type);
                            if(t == null){
                                parseResult(NoData,resultBean.getCode(),"解析错误");
                            }
                        }
                        return t;
                    case 20001:
                    case 40001:
                    case 50000:
                    default:
                        ResultBean bean = (ResultBean) GsonUtil.getObjectOrListFromGson(data, ResultBean.class);
                        if(bean == null)
                            bean = new ResultBean();
                        if(code == 40004){
                            parseResult(NoData, code,bean.getSub_msg());
                        }else if(code == 20001 || code == 40001 || code == 50000){
                            parseResult(Faild, code,bean.getSub_msg());
                        }else if(code == 40002){
                            if("invalid.validate.token".equals(bean.getSub_code())) {
                                parseResult(Faild, code, "");
                            }else{
                                parseResult(Faild,code,bean.getSub_msg());
                            }
                        }else if(code == 30001){
                            parseResult(NoData,resultBean.getCode(),"解析错误");
                        }else{
                            parseResult(Faild,-1,"未知错误");
                        }
                   }
                }else{
                        parseResult(Faild, -1, "数据有误");
                }
            }
        }
        return null;
    }


    private void parseResult(final int type, final int code, final String msg) {
        if(mContext == null)
            return;
                Platform platform = Platform.get();
                platform.execute(new Runnable() {
                    @Override
                    public void run() {
                        if(type == Faild){
                            onFaild(code, msg);
                            setState(2);
                        }else if(type == NoData){
                            onNoData(code, msg);
                            setState(1);
                        }
                    }
                });
    }

    private void setState(int state) {
        ReqState reqState = HttpCache.instance(mContext).getState(datakey + "_" +reqSign+"_"+reqPage);
        if (reqState != null) {
            reqState.setState(state);
        }
    }

    @Override
    public void onResponse(T response, int id) {
        super.onResponse(response, id);
        setState(1);

        if (response != null && null != mContext) {
            /**不需要更新的不处理  因为读取上一次缓存内容也在onResponse中处理过了*/
            if(isNeedUpdate)
                onSuccess(response, id);
        }
    }

    @Override
    public void onError(Call call, Exception e,int id) {
        /**缓存请求成功 第一次请求不或据错误的提示 */
        if (null != mContext) {
            if(!isCache||
                    (!"0".equals(reqPage)&&!"1".equals(reqPage)))
                onFaild(id, "网络异常");
        }
        setState(2);
    }

    private void save(String respones_data) {
        String result = respones_data;
        /**保存在数据池里面*/
        /**不需要  获取     第0页数据的    保存     保存带key的*/
        ServiceInterface ser = HttpCache.instance(mContext).getCacheApi(serviceInterface);
        if(ser != null)
            if("0".equals(reqPage)||"1".equals(reqPage)) {
                        String oldData = HttpCache.instance(mContext).readLocale(datakey + "_" + reqSign+"_"+reqPage);
                        if (!TextUtils.isEmpty(result)&&!result.equals(oldData)) {
                            HttpCache.instance(mContext).writeLocale(datakey + "_" + reqSign+"_"+reqPage, result);
                            isNeedUpdate = true;
                        }else
                            isNeedUpdate = false;
            }
    }


    /**
     * unicode 转换成 中文
     *
     * @param theString
     * @return
     */
    public static String unicodeToChinese(String theString) {

        if (theString.indexOf("\\u") == -1) {
            return theString.replaceAll("\\\\ ", " ");
        }

        if (null == theString || "".equals(theString.trim())) {
            return theString;
        }

        StringBuffer strBuf = new StringBuffer();

        if (!theString.startsWith("\\u")) {
            int location = theString.indexOf("\\u");
            strBuf.append(theString.substring(0, location));
            theString = theString.substring(location);
        }

        if (theString.endsWith(":")) {
            theString = theString.substring(0, theString.length() - 1);
        }

        String[] chunks = theString.trim().split("\\\\u");

        for (int i = 0; i < chunks.length; i++) {
            String chunk = chunks[i].trim();

            if (null == chunk || "".equals(chunk)) {
                continue;
            }

            strBuf.append((char) Integer.parseInt(chunk.substring(0, 4), 16));

            if (chunk.length() > 4) {
                strBuf.append(chunk.substring(4));
            }
        }
        return strBuf.toString();
    }


    /**
     * AES算法，CBC模式，PKCS7Padding填充方式下的解密算法
     */
    public static  String AES_Decrypt(String encryptedStr,String key,String iv){

        try {
            // 偏移
            IvParameterSpec iv_spec = new IvParameterSpec(iv.getBytes("UTF-8"));

            // 根据自定义key生成key对象
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            // 获得指定算法的Cipher对象
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            // 对Cipher进行解密初始化
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv_spec);


            // 将加密并编码后的内容解码成字节数组
            byte[] decryptedBytes = hexStr2Bytes(encryptedStr);

            // 将密文解密
            byte[] decipherBytes = cipher.doFinal(decryptedBytes);

            // 返回解密后的数据（bytes数组转换成字符串）
            return new String(decipherBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 16进制字符串转bytes数组
     * @param hexString
     * @return
     */
    public static byte[] hexStr2Bytes(String hexString){
        String tmp = hexString.trim().replace(" ", "").toUpperCase(Locale.US);
        int iLen = tmp.length()/2;
        byte[] ret = new byte[iLen];

        for(int i=0;i<iLen;i++)
        {
            ret[i] = (byte)(Integer.decode("0x"+tmp.substring(i*2, i*2+1)+tmp.substring(i*2+1, i*2+2)).intValue()&0xFF);
        }
        return ret;
    }

    // 需要数据，签名，对应公钥才能校验
    private boolean RSA_verify(String data, String signtext){
        try{
            // base64 decode 数据用私钥签名
            byte[] signature = Base64.decode(signtext, Base64.DEFAULT);
            Signature signetcheck = Signature.getInstance("SHA256withRSA");
            signetcheck.initVerify(getKey("rsa_public_key.pem"));
            signetcheck.update(data.getBytes());
            boolean bverify = signetcheck.verify(signature);
            return bverify;
        }catch(Throwable t){
            return false;
        }
    }
    // 从assets读取PEM格式的公钥
    private PublicKey getKey(String pubKeyPath)
    {
        try{
            InputStream is = mContext.getAssets().open(pubKeyPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String readLine = null;
            // 跳过首行
            readLine = br.readLine();
            String  public_str = "";
            while (((readLine = br.readLine()).charAt(0)) != '-')
            {
                public_str += (readLine + '\r');
            }
            byte[] decoded=Base64.decode(public_str,0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decoded);
            PublicKey pk= keyFactory.generatePublic(x509KeySpec);
            return pk;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
