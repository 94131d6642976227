/*
 * Stand-in for libBaiduMapSDK_v2_3_0.so, the native engine of the Baidu Map SDK v2.3.0.
 * com.baidu.mapapi.BMapManager loads it in its static block (System.loadLibrary("BaiduMapSDK_v2_3_0"));
 * the Java stand-ins under stubs/java call no native method, so this library only has to load.
 */
int baidumap_sdk_standin_version = 230;
