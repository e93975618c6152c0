// Stand-in for the Dropbox servers (api.dropboxapi.com, content.dropboxapi.com; the service is not available here):
// a small HTTP server on 127.0.0.1 that keeps the files of the app's folder in a local folder and answers the calls
// the real Dropbox Java SDK 3.1.5 makes for files().listFolder, uploadBuilder(..).uploadAndFinish, download(path, rev)
// and delete(path): 2/files/list_folder, 2/files/upload, 2/files/download (the file's metadata in the
// Dropbox-API-Result header) and 2/files/delete, with the JSON the SDK reads. The token is not checked.
// The SDK speaks https to its own hosts: a run or test sends its https connections to http://127.0.0.1:<port>.
package com.dropbox.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DropboxStandInServer {
    private final File folder;
    private final HttpServer server;

    public DropboxStandInServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        // upload and download take their argument in a header, the others in the body
        String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        File file = file(arg != null ? arg : new String(body, StandardCharsets.UTF_8));
        String type = "application/json";
        byte[] out;
        if (route.endsWith("/list_folder")) {
            StringBuilder entries = new StringBuilder();
            for (File f : folder.listFiles()) {
                entries.append(entries.length() == 0 ? "" : ",").append(metadata(f));
            }
            // All files come back in one page with has_more false, while the real list_folder may
            // split a large folder over several pages.
            out = ("{\"entries\":[" + entries + "],\"cursor\":\"0\",\"has_more\":false}").getBytes(StandardCharsets.UTF_8);
        } else if (route.endsWith("/upload")) {
            Files.write(file.toPath(), body);
            out = metadata(file).getBytes(StandardCharsets.UTF_8);
        } else if (route.endsWith("/download")) {
            exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(file));
            type = "application/octet-stream";
            out = Files.readAllBytes(file.toPath());
        } else if (route.endsWith("/delete")) {
            // A missing name still gets metadata and a 200 here, whereas Dropbox answers a delete
            // of a missing path with a not-found error.
            out = metadata(file).getBytes(StandardCharsets.UTF_8);
            file.delete();
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The file named by the request's "path" (Dropbox paths are case-insensitive). */
    private File file(String json) {
        Matcher m = Pattern.compile("\"path\"\\s*:\\s*\"/?([^\"]*)\"").matcher(json);
        String name = m.find() ? m.group(1) : "";
        for (File f : folder.listFiles()) {
            if (f.getName().equalsIgnoreCase(name)) {
                return f;
            }
        }
        return new File(folder, name);
    }

    private static String metadata(File f) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = iso.format(new Date(f.lastModified()));
        return "{\".tag\":\"file\",\"name\":\"" + f.getName() + "\",\"id\":\"id:" + f.getName() + "\""
                + ",\"client_modified\":\"" + modified + "\",\"server_modified\":\"" + modified + "\""
                + ",\"rev\":\"" + Long.toHexString(0x100000000000L + f.lastModified()) + "\",\"size\":" + f.length()
                + ",\"path_lower\":\"/" + f.getName().toLowerCase(Locale.ENGLISH) + "\""
                + ",\"path_display\":\"/" + f.getName() + "\"}";
    }
}
