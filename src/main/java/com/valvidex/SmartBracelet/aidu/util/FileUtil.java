package com.valvidex.SmartBracelet.aidu.util;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.R;
import com.valvidex.SmartBracelet.aidu.http.impl.HttpReqImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();
    public static final String DIR_CACHE = "cache";
    public static final String DIR_FACE = "face";
    public static final String APP_NAME = "Dr.e";
    public static final String START_KEY = "\u0002";
    public static final String END_KEY = "\u0003";
    public static final int UPLOAD_OK = 1;
    public static final int SELECT_PHOTO_MAX_COUNT = 9 ;//最多选择图片的个数

    public static  final  String USERCONFIG = "UserConfig"; // 用户配置
    /*****
     * 头像存放在SD中路径
     *@return String
     *****/
    @SuppressLint("NewApi")
	public static String getFaceDir(){
        String savePath = Environment.getExternalStoragePublicDirectory(
                "/" + APP_NAME + File.separator + FileUtil.APP_NAME + "_Icon/").getPath();

        savePath +=  File.separator;

        File dirFile = new File(savePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dirFile.getPath() + File.separator;
    }

    /*****
     * 缓存文件路径
     *@return String
     *****/
    public static String getCacheDir(){
        StringBuffer sb = new StringBuffer();
        sb.append("/");
        sb.append(APP_NAME);
        sb.append("/");
        sb.append(DIR_CACHE);
        sb.append("/");

        File sdDir;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在

        if (sdCardExist)
        {
            sdDir = Environment.getExternalStoragePublicDirectory(sb.toString());
        }
        else
        {
            sdDir = new File(Environment.getDataDirectory().getPath() + sb.toString());
        }
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        return sdDir.toString();
    }

    /*****
     * 删除文件
     *@param  filePath
     *@return boolean
     *****/
    public static boolean DeleteFile(String filePath)
    {
        boolean bRet = false;
        File file = new File(filePath);
        if (file.exists() && file.canWrite())
        {
           bRet = file.delete();
        }
        return bRet;
    }

    /*****
     * 写入文件
     *@param  byteContent
     *@param  where2write
     *@param  fileName void
     *****/
    public static void WriteFile2SD(byte[] byteContent,String where2write,String fileName){
        try {
            File file=new File(where2write);
            if(!file.exists()) {
                file.mkdirs();
            }

            FileOutputStream fo=new FileOutputStream(file+File.separator+fileName);
            fo.write(byteContent,0,byteContent.length);
            fo.flush();
            fo.close();
        } catch (IOException e) {
            Trace.e("WriteFile2SD error:"+fileName);
            e.printStackTrace();
        }
    }

    private static void WriteFile2SD(String strContent,String where2write,String fileName){
        try {
            File file=new File(where2write);
            if(!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fo=new FileOutputStream(file.toString() + File.separator + fileName, true);
            for (int i = 0; i < strContent.length(); i++) {
                fo.write(strContent.charAt(i));
            }
            fo.flush();
            fo.close();
            Trace.e(strContent);
        } catch (IOException e) {
            Trace.e("记录日记失败！");
        }
    }

    /*****
     * 写入文件
     *@param  resource
     *@param  where2write
     *@param  fileName void
     *****/
    public static void WriteFile2SD(File resource, String where2write, String fileName)
    {
        File file=new File(where2write);
        if(!file.exists()){
            file.mkdirs();
        }

        try
        {
            String resPath = resource.getAbsolutePath();
            byte[] resByte = new byte[1024];

            InputStream fileInputStream = new FileInputStream(resPath);
            OutputStream fileOutputStream =  new FileOutputStream(file +"/" + fileName);

            int readLen;
            while ((readLen = fileInputStream.read(resByte)) != -1)
            {
                fileOutputStream.write(resByte, 0, readLen);
            }

            fileOutputStream.flush();

            fileInputStream.close();
            fileOutputStream.close();

        } catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /*****
     * 
     * 保存CUIN到文件
     *@param  filePath 保存文件的路径
     *@param  fileName 文件名称
     *@param  dwCuin 用户UIN
     *@return void
     *****/
    public static void SaveCuin2File(String filePath,String fileName, int dwCuin)
    {
        try
        {
            File file = new File(filePath);
            if(!file.exists())
            {
                file.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file +"/" + fileName);
            out.write(Util.convertInt2Bytes(dwCuin));
            out.close();

        } catch (IOException e)
        {
            Trace.e("FileUtil", "保存CUIN2File出现异常");
            e.printStackTrace();
        }
    }
    
    private synchronized static void SaveGuidComputer2File(String filePath, String fileName,byte[] byteArray){
        try {
            boolean mkdirs = true;
            File file = new File(filePath);
            if(!file.exists()) {
                Trace.e("StorageState", Environment.getExternalStorageState());
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    mkdirs = file.mkdirs();
                } else {
                    mkdirs = false;
                    Trace.e("FileUtil", "SD卡不可用！");
                }
            }

            if (mkdirs) {
                FileOutputStream out = new FileOutputStream(file +"/" + fileName);
                out.write(byteArray);
                out.close();
            } else {
                Trace.e("FileUtil", "保存Guid2File出现异常");
            }
        } catch (IOException e) {
            Trace.e("FileUtil", "保存Guid2File出现异常");
            e.printStackTrace();
        }
    }
   

    /*****
     * 读取文件
     *@param  filePath
     *@param  fileName
     *@return byte[]
     *****/
    public static byte[] Read2File(String filePath, String fileName)
    {
        byte[] byteArray = null;
        File file = new File(filePath,fileName);
        boolean exists = file.exists();
        try
        {
            if(exists)
            {
                FileInputStream in = new FileInputStream(file);
                int readLen = in.available();
                byteArray = new byte[readLen];
                for (; readLen > 0; readLen = in.read(byteArray))
                {

                }
                in.close();
            }
        } catch (IOException e)
        {
            Trace.e("FileUtil", "读取File中的文件数据异常");
            e.printStackTrace();
        }

        return byteArray;
    }
    /*****
     * 
     * 读取文件中CUIN
     *@param  filePath 读取文件路径
     *@param  fileName 读取文件名称
     *@return int
     *****/
    public static int ReadCuin2File(String filePath,String fileName){
        int bRet = 0;
        File file = new File(filePath,fileName);
        if (file.exists())
        {
            try
            {
                FileInputStream in = new FileInputStream(file);
                byte[] byteCuin = new byte[4];
                int readCount = in.read(byteCuin, 0, 4);
                if (readCount > 0)
                {
                    bRet = Util.convertBytes2Int(byteCuin);
                }
                in.close();
            } catch (IOException e)
            {
                Trace.e("FileUtil", "读取File中的CUIN异常");
                e.printStackTrace();
            }
        }

        return bRet;
    }

    /*****
     * 用户私有路径
     *@return String
     *****/
    @SuppressLint("NewApi")
	public static String GetUserPath2SD(){
        File sdDir;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStoragePublicDirectory("/" + FileUtil.APP_NAME + File.separator);
        } else {
            sdDir = new File(Environment.getDataDirectory().getPath() + "/data/com.welroren.dr.activity/");
        }

        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        return sdDir.getPath() + File.separator;
    }

    public static boolean sdCardExist(){
       return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
   public static String GetLogPath(){
	    File sdDir;
	    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
	    if (sdCardExist)   
	    {
	    	sdDir = Environment.getExternalStoragePublicDirectory( APP_NAME + File.separator + "Logs");
	    }
	    else
	    {
	    	sdDir = new File(Environment.getDataDirectory().getPath()
	    			          +"/data/com.welroren.dr.activity/"
	    			          + APP_NAME + File.separator
	    			          + "Logs");
	    }
	       	        	        
	    if (!sdDir.exists())   
	    {   
	        sdDir.mkdirs();   
	    } 	  
	    return sdDir.getPath() + File.separator;
   }

    /*****
     * 获取聊天图片存SD卡路径
     *@return String
     *****/
    @SuppressLint("NewApi")
	public static String GetImagePath2SD(){
        String savePath = Environment.getExternalStoragePublicDirectory(
                "/" + APP_NAME + File.separator + FileUtil.APP_NAME + "_Images/").getPath();

        savePath +=  File.separator;
        File dirFile = new File(savePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dirFile.getPath() + File.separator;
    }

    /*****
     * 获取文件下载路径
     *@return String
     *****/
    @SuppressLint("NewApi")
	public static String GetDownloadPath2SD(){

        String savePath = Environment.getExternalStoragePublicDirectory(
                "/" + APP_NAME + File.separator + FileUtil.APP_NAME + "_Download/").getPath();

        savePath +=  File.separator;

        File dirFile = new File(savePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dirFile.getPath() + File.separator;
    }

    /*****
     * 获取录音存放到SD卡路径
     *@return String
     *****/
    @SuppressLint("NewApi")
	public static  String GetVoicePath2SD(){
        // 录音文件保存的路径
        String savePath = Environment.getExternalStoragePublicDirectory(
                "/" + APP_NAME + "/" + FileUtil.APP_NAME + "_Voice/").getPath();

        savePath +=  File.separator;

        File dirFile = new File(savePath);
        if (!dirFile.exists()) {
            boolean mkdirs = dirFile.mkdirs();
            Trace.e("Dr.e","mkdirs Voice Path :" + mkdirs);
        }

        return dirFile.getPath() + File.separator;
    }

    /*****
     * 获取SD卡根目录
     *@return String
     *****/
    @SuppressLint("NewApi")
	public static String GetSDRootPath() {
        File sdDir=null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();
        }
        else
        {
            sdDir = Environment.getDataDirectory();
        }

        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }

        return sdDir.getPath() + File.separator;
    }

    /*****
     * 获取项目根目录
     *@return String
     *****/
    @SuppressLint("NewApi")
	public static String GetAppRootPath(){
        String savePath="";
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            savePath = Environment.getExternalStoragePublicDirectory(
                    "/" + APP_NAME).getPath();
        } else {
            File sdDir = Environment.getDataDirectory();
            savePath = sdDir.getPath() + "/data/com.welroren.dr.activity/"
                    +APP_NAME;
        }
        savePath +=  File.separator;
        File dirFile = new File(savePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getPath() + File.separator;
    }

    /*****
     * true 表示是文件 false 代表是目录
     *@param  fileName
     *@return boolean
     *****/
    public static boolean isHavePostfix(String fileName){
        File dir = new File(fileName);
        File[] file = dir.listFiles();
        boolean bPostfix = false;
        if (file == null) {//没有后缀名，为文件
           bPostfix = true;
        }
        return bPostfix;
    }

    /*****
     * 格式化文件尺寸
     *@param  fileSize
     *@return String
     *****/
    public static String UnitTransform(long fileSize){
        String wordSize = "";
        if(fileSize >1024){
            if(fileSize >1024*1024){
                if(fileSize >1024*1024*1024){
                    float size =fileSize/(1024*1024*1024f);
                    wordSize = String.valueOf(String.format("%.2f", size))+"GB";
                }else{
                    float size =fileSize/(1024*1024f);
                    wordSize = String.valueOf(String.format("%.2f", size))+"MB";
                }
            }else{
                float size =fileSize/1024f;
                wordSize = String.valueOf(String.format("%.2f", size))+"KB";
            }
        }else{
            wordSize = String.valueOf(fileSize) + "B";
        }

        return wordSize;
    }

    
    /**
	 * 获取数据库路径
	 * 
	 * @param packName
	 * @return
	 */
	public static String GetDBPath(String packName) {
		// /data/data/com.welroren.dr.activity/databases/
		return "/data" + Environment.getDataDirectory() + File.separator + packName
				+ File.separator + "databases" + File.separator;
	}


	public static String GetBackupPath(){
		 return FileUtil.GetUserPath2SD() + File.separator + "Backup" + File.separator;
	}

	/*****
	 * 还原数据库
	 *@return 
	 *****/
	public static boolean RecoverDB(String userAccount,int buin){
		  //还原数据库
		  boolean recover = false;
		  String dbName = userAccount + "@" + buin + "_" + "RTX.db";
		  String oldDBpath = GetBackupPath() + File.separator + dbName;
		  File file = new File( oldDBpath);
		  if(file.exists()){
			  String dbPath = FileUtil.GetDBPath("com.welroren.dr.activity");
	          FileUtil.DeleteFile(dbPath + File.separator + dbName);
	          FileUtil.WriteFile2SD(file, dbPath, dbName);
	          //清除备份db文件：只在完整复制之后，复制失败时备份留着
	          if (new File(dbPath + File.separator + dbName).length() == file.length())
	              recover = FileUtil.DeleteFile(oldDBpath);
		  }
		  return recover;
	}
	
	
	/**
	 * 上传文件
	 * @param file 文件
	 */
	private static void upload(final File file,final Handler handler) {

		new Thread(){
			public void run() {
				String result = null;
				try{
					result = HttpReqImpl.getInstance().upload("img", file, 0, file.length());
					if (!StringUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						int errcode = jsonObject.getInt("errcode");
						if (errcode == 0) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("md5", jsonObject.getString("errmsg"));
							message.setData(bundle);
							message.what = FileUtil.UPLOAD_OK;
							handler.sendMessage(message);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					Trace.e(TAG, "IO异常" + e);
				}
				Trace.e(TAG,"_________________________"+result);
			}
		}.start();
	}
	  
	public static void isExist(final File file, Handler handler, final Context context) throws JSONException, IOException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("md5", FileUtil.getFileMD5(file));
		jsonObject.put("type", "img");
		int fileLength = (int) file.length();
		jsonObject.put("length", fileLength);
		AsyncHttpUtil.post(Constant.SERVER + "/spk-server/file/checkExist", jsonObject.toString(),new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s,
					Throwable throwable) {
				HintDialog.showDialog(context,context.getString(R.string.hint_network));
			}
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				Trace.e(TAG,"检查文件是否存在:"+s);
				if(!StringUtils.isEmpty(s)){
					try {
						JSONObject jsonObject = new JSONObject(s);
						int errcode = jsonObject.getInt("errcode");
						switch (errcode) {	
						case 3004:
							FileUtil.upload(file,handler);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 得到文件的MD5值 
	 * @param file 文件
	 * @return String md5
	 */
	public static String getFileMD5(File file) {  
		String s =null;   
		if (file.isFile()) {  
			MessageDigest digest = null;  
			FileInputStream in = null;  
			byte buffer[] = new byte[5*1024];  
			int len;  
			try {  
				digest = MessageDigest.getInstance("MD5");  
				in = new FileInputStream(file);  
				while ((len = in.read(buffer, 0, 5*1024)) != -1) {  
					digest.update(buffer, 0, len);  
				}  
				in.close();  
			} catch (Exception e) {   
				e.printStackTrace();  
				return s;  
			}  
			BigInteger bigInt = new BigInteger(1, digest.digest());  
			s=String.format("%032x", bigInt);
		}   
		return s;  
	}
	
	/**
	 * 返回只含有id与拓展名的文件名 
	 * @param fileName 文件的原名
	 * @param fileID	数据库ID
	 * @return
	 */
	public static String getOnlyFileName(String fileName,String fileID){
		 int lastIndex = fileName.lastIndexOf(".");
		 if(lastIndex != -1){
			return new StringBuffer().append(fileID).append(fileName.substring(lastIndex)).toString();
		  }else{
			return 	fileName;
		   }
	}
	
	/**
	 * 使用nio transferTo方式复制   
	 * @param source  源文件  
	 * @param target  目标文件  
	 */
	public static void nioTransferCopy(File source, File target) {  
	    FileChannel in = null;  
	    FileChannel out = null;  
	    FileInputStream inStream = null;  
	    FileOutputStream outStream = null;  
	    try {  
	        inStream = new FileInputStream(source);  
	        outStream = new FileOutputStream(target);  
	        in = inStream.getChannel();  
	        out = outStream.getChannel();  
	        in.transferTo(0, in.size(), out);  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }finally{
	    	 try {
	    		if (inStream != null) {
	 				inStream.close();
	    		}
	 		} catch (IOException e1) {
	 		}  
	        try {
	        	if (in != null) {
	 				in.close();
	        	}
	 		} catch (IOException e) {
	 		}  
	        try {
	        	if (outStream != null) {
	 				outStream.flush();
	        	}
	 		} catch (IOException e) {
	 		}  
	        try {
	        	if (outStream != null) {
	 				outStream.close();
	        	}
	 		} catch (IOException e) {
	 		}  
	        try {
	        	if (out != null) {
	 				out.close();
	        	}
	 		} catch (IOException e) {
	 		}  
	    } 
	        
	}  
  
}
