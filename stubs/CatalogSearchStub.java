// Stand-in for the ESGF catalog search services and the data nodes they list (stubs/, not the
// real hosts). The client reaches it as its http proxy (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT), so it gets absolute URLs and answers for every host. It holds 60 file
// records and computes each answer from them: any search path gives numFound, the docs from
// offset to offset+limit of the records matching the facet parameters (values of one facet
// ORed, facets ANDed) and the facet counts over the matches; /thredds/fileServer/NAME serves
// the file's bytes, whose size and MD5 the records carry.
// Run: java stubs/CatalogSearchStub.java [port]   (default 18089)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogSearchStub {
    static final String[] FACETS = { "project", "institute", "model", "experiment",
        "time_frequency", "product", "realm", "cf_variable" };
    static final List<Map<String, String>> records = new ArrayList<>();
    static final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < 60; i++) {
            Map<String, String> r = new LinkedHashMap<>();
            String model = i < 45 ? "CCSM4" : i < 50 ? "GFDL-CM3" : "AIRS";
            r.put("project", i < 50 ? "CMIP5" : "obs4MIPs");
            r.put("institute", model.equals("CCSM4") ? "NCAR" : model.equals("AIRS") ? "NASA-JPL" : "NOAA-GFDL");
            r.put("model", model);
            r.put("experiment", new String[] { "historical", "rcp45", "rcp85" }[i % 3]);
            r.put("time_frequency", i % 2 == 0 ? "mon" : "day");
            r.put("product", i < 50 ? "output1" : "observations");
            r.put("realm", i / 2 % 2 == 0 ? "atmos" : "ocean");
            r.put("cf_variable", new String[] { "tas", "pr", "ts", "psl" }[i % 4]);
            r.put("ensemble", "r" + (i % 3 + 1) + "i1p1");
            String name = String.format("%s_%s_%s_%s_%02d.nc", r.get("cf_variable"), model,
                r.get("experiment"), r.get("ensemble"), i);
            r.put("name", name);
            byte[] data = ("stand-in data of " + name + "\n").repeat(20 + i).getBytes(StandardCharsets.UTF_8);
            files.put(name, data);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02x", b));
            }
            r.put("size", "" + data.length);
            r.put("checksum", md5.toString());
            records.add(r);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
            args.length > 0 ? Integer.parseInt(args[0]) : 18089), 0);
        server.createContext("/", CatalogSearchStub::handle);
        server.start();
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        URI uri = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (uri.getHost() != null) {
            host = uri.getHost();
        }
        String path = uri.getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/thredds/fileServer/")) {
            // A file is looked up by the last path segment alone, whatever the host or folders
            // before it, unlike a THREDDS data node, which serves each file only at its own
            // dataset path.
            body = files.get(path.substring(path.lastIndexOf('/') + 1));
            if (body == null) {
                status = 404;
                body = "not found".getBytes();
            }
        } else {
            body = search(uri.getRawQuery(), host).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String search(String rawQuery, String host) {
        Map<String, List<String>> params = new HashMap<>();
        for (String p : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int e = p.indexOf('=');
            if (e > 0) {
                params.computeIfAbsent(URLDecoder.decode(p.substring(0, e), StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
        int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset").get(0)) : 0;
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit").get(0)) : 10;
        List<Map<String, String>> matches = new ArrayList<>();
        for (Map<String, String> r : records) {
            boolean match = true;
            for (String f : FACETS) {
                if (params.containsKey(f) && !params.get(f).contains(r.get(f))) {
                    match = false;
                }
            }
            if (match) {
                matches.add(r);
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        sb.append("<lst name=\"responseHeader\"><int name=\"status\">0</int></lst>\n");
        sb.append("<result name=\"response\" numFound=\"" + matches.size() + "\" start=\"" + offset + "\">\n");
        for (int i = offset; i < Math.min(matches.size(), offset + limit); i++) {
            Map<String, String> r = matches.get(i);
            sb.append("<doc>\n<str name=\"id\">" + r.get("project").toLowerCase() + "." + r.get("name") + "|" + host + "</str>\n");
            for (String f : new String[] { "project", "institute", "model", "experiment", "time_frequency",
                "product", "realm", "cf_variable", "ensemble", "checksum" }) {
                sb.append("<arr name=\"" + f + "\"><str>" + r.get(f) + "</str></arr>\n");
            }
            sb.append("<arr name=\"checksum_type\"><str>MD5</str></arr>\n");
            sb.append("<long name=\"size\">" + r.get("size") + "</long>\n");
            sb.append("<str name=\"type\">File</str>\n<str name=\"version\">1</str>\n");
            sb.append("<arr name=\"url\"><str>http://" + host + "/thredds/fileServer/" + r.get("name")
                + "|application/netcdf|HTTPServer</str></arr>\n</doc>\n");
        }
        sb.append("</result>\n<lst name=\"facet_counts\"><lst name=\"facet_fields\">\n");
        for (String f : FACETS) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map<String, String> r : matches) {
                counts.merge(r.get(f), 1, Integer::sum);
            }
            sb.append("<lst name=\"" + f + "\">");
            counts.forEach((v, n) -> sb.append("<int name=\"" + v + "\">" + n + "</int>"));
            sb.append("</lst>\n");
        }
        return sb.append("</lst></lst>\n</response>\n").toString();
    }
}
