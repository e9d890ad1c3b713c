package app.core3;

import com.bytedance.services.apm.api.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Http Api
 */
public interface HttpClient {

    /**
     * 设置header
     *
     * @param name  header名字
     * @param value header值
     */
    void setHeader(String name, String value);

    /**
     * Get 请求
     *
     * @param path       URL
     * @param parameters URL 参数
     * @throws IOException IOException
     */
    void get(String path, HashMap parameters) throws IOException;

    /**
     * Post 请求
     *
     * @param path           URL
     * @param content        content
     * @param compressMethod 正文压缩方式
     * @param encryptMethod  正文加密方式
     * @param parameters     URL 参数
     * @throws IOException IOException
     */
    void post(String path, String content, String compressMethod, String encryptMethod, HashMap parameters)
            throws IOException;

    /**
     * 上传文件
     *
     * @param path        URL
     * @param file        上传的文件
     * @param contentType 正文类型
     * @param tag         上传请求标识
     * @param parameters  URL参数
     * @throws IOException IOException
     */
    void uploadFile(String path, File file, String contentType, String tag, HashMap parameters) throws IOException;

    /**
     * 下载文件
     *
     * @param file       目标文件
     * @param path       URL
     * @param parameters URL参数
     * @throws IOException IOException
     */
    void download(File file, String path, HashMap parameters) throws IOException;

    /**
     * 执行请求，并获得返回
     *
     * @return 响应
     */
    HttpResponse execute() throws IOException;
}
