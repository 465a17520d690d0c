// A replacement in stubs/ that stands in for three web services the program calls through
// ixvevo/ms/db/DBTools and ixvevo/system/MScanNetTools.httpRetrive: the Swiss-Prot FASTA fetch
// (UniprotTools.getFastaQuery), the NCBI FASTA fetch (GenBankTools.getFastaQuery) and the id mapping
// to Swiss-Prot (UniprotTools.getIdMapping, through DBMapping); written from those callers.
package seqlookup;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP server, on the loopback address only, that answers the protein lookups of the
 * program from the files of one folder:
 * <ul>
 * <li>every {@code .fasta} or {@code .fa} file: FASTA records, those with a Swiss-Prot header
 * ({@code >sp|ACC|NAME …}) found by their accession ACC, those with an NCBI header
 * ({@code >gi|N|…}) by their gi number N; other records are not served;</li>
 * <li>the file {@code mapping.tsv}: one {@code id<TAB>Swiss-Prot accession} line a pair (an id
 * may have several lines), the mapping of SGD, TAIR, IPI and PDB ids to Swiss-Prot.</li>
 * </ul>
 * The program is pointed at it as at a web proxy ({@code -Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=PORT}), so the server receives the absolute URLs that the program builds and
 * reads only their path and query:
 * <ul>
 * <li>{@code …/cgi-bin/dbfetch?…&id=A,B}: the Swiss-Prot records of A and B, in FASTA;</li>
 * <li>{@code …/entrez/eutils/efetch.fcgi?…&rettype=fasta&…&id=12,345}: the NCBI records of gi 12
 * and 345, in FASTA;</li>
 * <li>{@code …/mapping/?from=…&to=…&format=tab&query=A+B}: a {@code From<TAB>To} line, then one
 * {@code id<TAB>mapped id} line a pair of A and B (from and to are not looked at: the file maps to
 * Swiss-Prot).</li>
 * </ul>
 * Records come in the order of the ids asked for. An id that the files lack gives no record, so
 * the answer may be empty (or the header line alone). Any other request is answered 404. The files
 * are read once, when the server starts.
 */
public final class SequenceLookupServer
{
    /** Name of the mapping file of the folder. */
    public static final String MAPPING_FILE = "mapping.tsv";

    /** Swiss-Prot records (header and sequence lines) by accession. */
    private final Map<String, StringBuilder> mSpRecords = new HashMap<String, StringBuilder>();

    /** NCBI records (header and sequence lines) by gi number. */
    private final Map<String, StringBuilder> mGiRecords = new HashMap<String, StringBuilder>();

    /** Mapped Swiss-Prot accessions by id, in file order. */
    private final Map<String, List<String>> mMapping = new HashMap<String, List<String>>();

    /**
     * Reads the FASTA files and the mapping file of the folder.
     */
    private SequenceLookupServer(File folder) throws IOException
    {
        File[] files = folder.listFiles();
        File mapping = new File(folder, MAPPING_FILE);

        if (files == null)
        {
            throw new IOException("Not a folder: " + folder);
        }
        Arrays.sort(files);
        for (File file : files)
        {
            if (file.getName().endsWith(".fasta") || file.getName().endsWith(".fa"))
            {
                readFasta(file);
            }
        }
        if (mapping.isFile())
        {
            for (String line : Files.readAllLines(mapping.toPath(), StandardCharsets.UTF_8))
            {
                String[] pair = line.trim().split("\t");
                if (pair.length == 2 && !pair[0].isEmpty() && !pair[1].isEmpty())
                {
                    mMapping.computeIfAbsent(pair[0].trim(), k -> new ArrayList<String>()).add(pair[1].trim());
                }
            }
        }
    }

    /**
     * Starts a server on the loopback address and the port (0: a free one) that answers from the
     * files of the folder; {@code getAddress().getPort()} gives its port, {@code stop(0)} ends it.
     */
    public static HttpServer start(int port, File folder) throws IOException
    {
        final SequenceLookupServer lookup = new SequenceLookupServer(folder);
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext("/", exchange -> lookup.answer(exchange));
        server.start();
        return server;
    }

    /**
     * {@code SequenceLookupServer <port> <folder>}: serves until the process is stopped.
     */
    public static void main(String[] args) throws IOException
    {
        HttpServer server = null;

        if (args.length != 2)
        {
            System.err.println("Usage: java -cp \"target/MScan.jar:target/lib/*\" seqlookup.SequenceLookupServer <port> <folder>");
            System.exit(1);
        }
        server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Sequence lookups from " + args[1] + " on localhost:" + server.getAddress().getPort());
    }

    /**
     * Keeps the Swiss-Prot and NCBI records of a FASTA file.
     */
    private void readFasta(File file) throws IOException
    {
        StringBuilder record = null;

        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
        {
            line = line.trim();
            if (line.startsWith(">"))
            {
                record = new StringBuilder();
                if (line.startsWith(">sp|"))
                {
                    mSpRecords.put(field(line, 4), record);
                }
                else if (line.startsWith(">gi|"))
                {
                    mGiRecords.put(field(line, 4), record);
                }
                else
                {
                    record = null;
                }
            }
            if (record != null && !line.isEmpty())
            {
                record.append(line).append('\n');
            }
        }
    }

    /**
     * The header text from the index to the next '|' (or to the end).
     */
    private static String field(String header, int from)
    {
        int end = header.indexOf('|', from);

        return end == -1 ? header.substring(from) : header.substring(from, end);
    }

    /**
     * Answers one request.
     */
    private void answer(HttpExchange exchange) throws IOException
    {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        StringBuilder text = new StringBuilder();
        int status = 200;

        if (path.endsWith("/cgi-bin/dbfetch"))
        {
            records(mSpRecords, query.get("id"), text);
        }
        else if (path.endsWith("/entrez/eutils/efetch.fcgi") && "fasta".equals(query.get("rettype")))
        {
            records(mGiRecords, query.get("id"), text);
        }
        else if (path.endsWith("/mapping/") || path.endsWith("/mapping"))
        {
            text.append("From\tTo\n");
            for (String id : ids(query.get("query"), "\\s+"))
            {
                for (String mapped : mMapping.getOrDefault(id, List.of()))
                {
                    text.append(id).append('\t').append(mapped).append('\n');
                }
            }
        }
        else
        {
            status = 404;
            text.append("Not found\n");
        }

        byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /**
     * Appends the records of the comma-separated ids that the map holds.
     */
    private static void records(Map<String, StringBuilder> records, String ids, StringBuilder text)
    {
        for (String id : ids(ids, ","))
        {
            if (records.containsKey(id))
            {
                text.append(records.get(id));
            }
        }
    }

    /**
     * The ids of a list, once each, in order; none for null.
     */
    private static LinkedHashSet<String> ids(String list, String separator)
    {
        LinkedHashSet<String> ids = new LinkedHashSet<String>();

        for (String id : list == null ? new String[0] : list.trim().split(separator))
        {
            if (!id.isEmpty())
            {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The decoded parameters of a query string.
     */
    private static Map<String, String> query(String rawQuery)
    {
        Map<String, String> parameters = new LinkedHashMap<String, String>();

        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
            {
                parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                               URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }
}
