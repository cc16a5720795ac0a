/*
 * Runs an embedded NanoHTTPD server on the given port. It serves files bundled under the classpath
 * folder /assets, and the root path maps to the configured index file. Each request streams the
 * resource as a chunked response, with a type chosen by file extension. A missing resource or a
 * load error produces null.
 */
package unnamed;

import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;
import mt.webapp.MainActivity;

public class AssetHandler extends NanoHTTPD {

    private String indexFile;

    public AssetHandler(final int port, final String indexFile) {
        super(port);
        this.indexFile = indexFile;
    }

    @Override
    public Response serve(final IHTTPSession req) {
        String path = req.getUri();
        // Only the exact root is remapped: with indexFile "index.html", "/" reads
        // "/assets/index.html".
        if (path.equals("/"))
            path = "/" + indexFile;
        try {
            final InputStream is = MainActivity.class.getResourceAsStream("/assets" + path);
            if (is != null)
                return newChunkedResponse(Response.Status.OK, mimeTypeFor(path), is);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String mimeTypeFor(final String filename) {
        // Matching is case-sensitive, so "page.HTML" is sent as application/octet-stream.
        return filename.endsWith(".html") ? "text/html" : filename.endsWith(".css") ? "text/css" : filename.endsWith(".js") ? "application/javascript" : "application/octet-stream";
    }
}
