// Stand-in for the platform: the URLs that files are fetched by.
package kd.bos.url;

public class UrlService {

    public static String getAttachmentDownloadUrl(String path) {
        return "/attachment/download.do?path=" + path;
    }
}
