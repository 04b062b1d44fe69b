/*
 * Two HTTP helpers built on URLConnection. The POST runs on a new thread and reports through
 * HttpCallbackListener. The GET blocks the caller and returns the body as a string. Both readers
 * use the platform default charset and join lines without separators.
 */
package net.pj.wawa.jiuzhua.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 通过HttpURLConnection 发起网络请求，获得服务器数据
 */
public class HttpUtil {

    /**
     * 请求服务器数据
     *
     * @param address  url地址
     * @param listener 回调接口
     */
    public static void sendPostHttpRequest(final String address, final String values, final HttpCallbackListener listener) {
        //此方法会阻塞 线程 所以 开启子线程 去处理
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Stays null if new URL or openConnection throws, which the finally block checks.
                HttpURLConnection connection = null;
                try {

                    URL url = new URL(address);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(20 * 1000);//设置连接超时时间
                    connection.setReadTimeout(20 * 1000);//读取超时时间

                    //用于为URL提交POST数据


                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    //将参数字符串编码
                    String content = URLEncoder.encode(values, "utf8");

                    // Encoding the whole string makes every character ASCII, which writeBytes
                    // needs because it writes only the low byte of each char. Keeping = and &
                    // preserves the key=value&key=value layout: "name=a b&x=1" is sent as
                    // "name=a+b&x=1". Since those two characters are never escaped, a literal = or
                    // & inside a value reaches the server as a separator.
                    content = content.replace("%3D", "=");// 编码后的 %3D 还原为 =
                    content = content.replace("%26", "&");// 编码后的 %26 还原为 &

                    dos.writeBytes(content);

                    //请求服务器获得返回字符串

                    InputStream in = connection.getInputStream();
                    // readLine strips line breaks, so a multi-line body reaches onFinish as one
                    // joined string.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    // Both callbacks run on this worker thread, not the UI thread. A null listener
                    // is allowed, and the result or error is then dropped.
                    if (listener != null) {
                        //回调 onfinish 方法
                        listener.onFinish(response.toString());
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        //回调 onError 方法
                        listener.onError(e);
                    }
                } finally {
                    if (connection != null) {
                        //断开 http 连接
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * get请求
     *
     * @param url   发送请求的url
     * @param param 请求参数，name1=value1&name2=value2 的形式
     * @return url所代表资源的响应
     */
    public static String sendGet(String url, String param) {
        // Blocks the calling thread. param is appended after "?" exactly as given, so callers must
        // encode it themselves. Any exception is printed, and whatever was read so far is
        // returned, which is "" when nothing was read.
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url + "?" + param);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            conn.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = conn.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are concatenated with no separator, as in the POST helper.
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
