package unnamed;

import java.io.InputStream;

public class AssetHandler extends HttpServerBase {

    private String indexFile;

    public AssetHandler(final int port, final String indexFile) {
        super(port);
        this.indexFile = indexFile;
    }

    @Override
    public HttpResponse serve(final HttpRequest req) {
        String path = req.getUri();
        if (path.equals("/"))
            path = (new StringBuffer()).append("/").append(indexFile).toString();
        try {
            final Class activity;
            try {
                activity = Class.forName("mt.webapp.MainActivity");
            } catch (final ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            final InputStream is = activity.getResourceAsStream((new StringBuffer()).append("/assets").append(path).toString());
            if (is != null)
                return newResponse(HttpStatus.OK, mimeTypeFor(path), is);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return (HttpResponse) null;
    }

    private String mimeTypeFor(final String filename) {
        return filename.endsWith(".html") ? "text/html" : filename.endsWith(".css") ? "text/css" : filename.endsWith(".js") ? "application/javascript" : "application/octet-stream";
    }
}
