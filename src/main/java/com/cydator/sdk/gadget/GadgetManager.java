/*
 * Finds an ABI-specific native library in the app's native library directory and loads it on
 * request. inst calls Jni.loadLib before returning the singleton, and getResolvedAbi asks the
 * native getRuntimeAbi for the process ABI, then maps arm names to x86 ones on x86 devices. init
 * records the library path in static state and, when the file exists, marks itself done and
 * applies the Java hooker. apply later loads that path with System.load; before init it only logs
 * an error and returns. A separate path copies a script asset into the files directory when its
 * MD5 differs.
 */
package com.cydator.sdk.gadget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cydator.log.Logger;
import com.cydator.sdk.gamehelper.Jni;
import com.cydator.sdk.java_hook.JavaHookerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GadgetManager {
    private static boolean isInit = false;
    // ^ 辅助变量，标记 init 执行过了
    private static String loadSoPath = "";
    // ^ 辅助变量，保存了 .so 文件的路径

    private GadgetManager() {
    }

    /**
     * Jni.loadLib runs on every call, before the holder's instance is returned.
     */
    public static GadgetManager inst() {
        Jni.loadLib();
        return InstanceHolder.instance;
    }

    public native String getRuntimeAbi();

    /**
     * Holder idiom: the instance is created once, on first access to this class, under the JVM's
     * class-initialisation guarantee.
     */
    public static final class InstanceHolder {
        public static final GadgetManager instance = new GadgetManager();
    }

    private static final String ABI_ARM32 = "armeabi-v7a";
    private static final String ABI_ARM64 = "arm64-v8a";
    private static final String ABI_X86= "x86";
    private static final String ABI_X86_64 = "x86_x64";

    /**
     * Starts from the native ABI and, when Build.SUPPORTED_ABIS lists x86 or x86_64, swaps arm
     * names for x86 ones: arm64-v8a becomes x86_x64 and armeabi-v7a becomes x86. Other values pass
     * through unchanged, and on devices with no x86 entry the native answer is kept.
     */
    private static String getResolvedAbi() {
        // 被 getLoadSoPath、copyIfNeed 使用
        String abi =  GadgetManager.inst().getRuntimeAbi();
        // 1. initial guess
        String result = GadgetManager.inst().getRuntimeAbi();
        // 2. x86 env
        boolean isx86 = false;
        for(String s: Build.SUPPORTED_ABIS) {
            if(s.equalsIgnoreCase("x86") || s.equalsIgnoreCase("x86_64")) {
                isx86 = true;
                break;
            }
        }
        if(isx86) {
            //   2.1 translate arm32 so to x86
            if(abi.equals(ABI_ARM32)) {
                result = ABI_X86;
            }
            //   2.2 translate arm64 so to x86_x64
            if(abi.equals(ABI_ARM64)) {
                result = ABI_X86_64;
            }
        }
        return result;
    }

    private static void copyIfNeed(Context context) {
        String resolvedAbi = getResolvedAbi();
        // <filesDir>/<abi>/libgadget.so/gadget-script.js
        File srcFile = new File(new File(context.getFilesDir(), resolvedAbi + "/libgadget.so"), "gadget-script.js");
        copyAsset(context, srcFile, "gadget-script.js");
    }

    /**
     * Copies the asset when the target is missing or its MD5 hex differs from the asset's. The
     * parent directory is created first because FileOutputStream does not create directories. Copy
     * failures are logged, not thrown.
     */
    private static void copyAsset(Context context, File srcFile, String srcName) {
        boolean isEquals = true;
        if (!srcFile.exists()) {
            isEquals = false;
        }else {
            String assetMd5 = calculateAssetMd5(context,srcName);
            String fileMd5 = calculateFileMD5(srcFile);
            isEquals = assetMd5.equals(fileMd5);
        }
        if (!isEquals) {
            File dstDir=srcFile.getParentFile();
            if(!dstDir.exists()) {
                dstDir.mkdirs();
            }
            try {
                // 将assets中的文件拷贝到私有目录
                copyInputStreamToFile(context.getAssets().open(srcName),srcFile);
            }catch (IOException e) {
                Logger.error(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read reports no more bytes, overwriting any existing file.
     * Both streams are closed even on failure, so the caller hands ownership of in to this method.
     */
    public static void copyInputStreamToFile(InputStream in, File file) throws IOException{
        try(OutputStream out = new FileOutputStream(file)){
            byte[] b = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(b)) > 0) {
                out.write(b, 0, bytesRead);
            }
        }finally {
            if(in !=null){
                try {
                    in.close();
                }catch (IOException e){
                    Logger.error(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Returns the asset's hex digest, an empty string when the asset cannot be opened, or null
     * when hashing fails.
     */
    public static String calculateAssetMd5(Context context, String fileName){
        String md5="";
        try {
            md5=calculateMD5(context.getAssets().open(fileName));
        }catch (IOException e){
            return md5;
        }
        return md5;
    }

    /**
     * Returns the file's hex digest, an empty string when the file cannot be opened, or null when
     * hashing fails.
     */
    public static String calculateFileMD5(File file) {
        String md5="";
        try {
            md5=calculateMD5(new FileInputStream(file));
        }catch (FileNotFoundException e){
            return md5;
        }
        return md5;
    }

    /**
     * Reads the whole stream in 1024-byte blocks into an MD5 digest and closes it, then returns 32
     * lowercase hex characters, two per digest byte, so a byte of -1 becomes ff. Returns null if
     * MD5 is unavailable or a read fails.
     */
    public static String calculateMD5(InputStream ins){
        MessageDigest messageDigest;
        try {
            messageDigest=MessageDigest.getInstance("MD5");
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            return null;
        }
        try(InputStream in=ins){
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))!=-1){
                messageDigest.update(buf,0,len);
            }
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
        byte[] digestBytes=messageDigest.digest();
        StringBuilder stringBuilder=new StringBuilder();
        for(byte b : digestBytes){
            stringBuilder.append(String.format("%02x", b));
        }
        return stringBuilder.toString();
    }

    /**
     * Names the file libzpg_<abi>.so under nativeLibraryDir; for a resolved ABI of x86 that is
     * libzpg_x86.so.
     */
    private static File getLoadSoPath(Context context) {
        String abi = getResolvedAbi();
        String libDir = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
        return new File(libDir, "libzpg_" + abi + ".so");
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void init(Context context) {
        if (isInit) return;

        loadSoPath = getLoadSoPath(context).getAbsolutePath();
        // A missing file leaves isInit false, so a later call tries again; loadSoPath keeps the
        // path either way.
        if (!new File(loadSoPath).exists()) {
            Logger.error("why " + loadSoPath + " is not exists");
            return;
        }
        isInit = true;

        // The Java hooker runs after isInit is set, so isInit() already reports true while it
        // applies.
        JavaHookerFactory.getJavaHooker().apply(context);
    }

    /** Whether init found the gadget. */
    public static boolean isInit() {
        return isInit;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void apply() {
        // Needs a path recorded by init. The existence check is repeated, so a file removed after
        // init is logged instead of being passed to System.load.
        if (loadSoPath == null || loadSoPath.isEmpty()) {
            Logger.error("apply but loadSoPath is empty");
            return;
        }
        if (!new File(loadSoPath).exists()) {
            Logger.error("loadSoPath not exists: " + loadSoPath);
            return;
        }

        System.load(loadSoPath);
    }
}
