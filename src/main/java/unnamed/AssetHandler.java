package unnamed;

import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

public class AssetHandler extends NanoHTTPD {

    private String indexFile;

    public AssetHandler(final int port, final String indexFile) {
        super(port);
        this.indexFile = indexFile;
    }

    @Override
    public Response serve(final IHTTPSession req) {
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
                return newChunkedResponse(Response.Status.OK, mimeTypeFor(path), is);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return (Response) null;
    }

    private String mimeTypeFor(final String filename) {
        return filename.endsWith(".html") ? "text/html" : filename.endsWith(".css") ? "text/css" : filename.endsWith(".js") ? "application/javascript" : "application/octet-stream";
    }
}
