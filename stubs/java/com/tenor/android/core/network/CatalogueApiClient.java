// Stand-in part of the Tenor SDK: answers IApiClient from the local GIF catalogue (tenor/index.txt and its GIFs on the class path, served over HTTP on the loopback address).
package com.tenor.android.core.network;

import com.tenor.android.core.model.impl.Media;
import com.tenor.android.core.model.impl.MediaCollection;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.response.impl.TrendingTermResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.Call;

class CatalogueApiClient implements IApiClient {

    // Only names the request of a call; nothing is fetched from it.
    private static final String BASE_URL = "http://localhost/tenor/";

    private static HttpServer server;
    private List<Entry> entries;

    @Override
    public Call<TrendingTermResponse> getTrending(Map<String, String> serviceIds, Integer limit) {
        HttpUrl.Builder url = HttpUrl.parse(BASE_URL + "trending").newBuilder();
        addQuery(url, serviceIds);
        addQuery(url, Collections.singletonMap("limit", String.valueOf(limit)));
        return new LocalCall<>(new Request.Builder().url(url.build()).build(), () -> {
            // The catalogue's most used tags (those on as many entries as the top one), as Tenor's
            // trending terms are ones with plenty of results.
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Entry entry : catalogue()) {
                for (String tag : entry.tags) {
                    counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
                }
            }
            int top = counts.isEmpty() ? 0 : Collections.max(counts.values());
            List<String> terms = new ArrayList<>();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                if (count.getValue() == top) {
                    terms.add(count.getKey());
                }
            }
            if (limit != null && limit < terms.size()) {
                terms = terms.subList(0, Math.max(0, limit));
            }
            return new TrendingTermResponse(new ArrayList<>(terms));
        });
    }

    /**
     * Every word of the query must start one of an entry's tags; pos is the offset of the page as
     * text, and the response names the offset of the next page ("" after the last).
     */
    @Override
    public Call<GifsResponse> search(Map<String, String> serviceIds, String query, int limit, String pos) {
        HttpUrl.Builder url = HttpUrl.parse(BASE_URL + "search").newBuilder();
        addQuery(url, serviceIds);
        url.addQueryParameter("q", query);
        url.addQueryParameter("limit", String.valueOf(limit));
        url.addQueryParameter("pos", pos);
        return new LocalCall<>(new Request.Builder().url(url.build()).build(), () -> {
            String[] words = (query == null ? "" : query).toLowerCase(Locale.ROOT).trim().split("\\s+");
            List<Entry> matches = new ArrayList<>();
            for (Entry entry : catalogue()) {
                if (entry.matches(words)) {
                    matches.add(entry);
                }
            }
            // Any pos that is not a whole number, null included, restarts at the first match
            // (offset 0); with Tenor, pos is whatever next the service last returned, not
            // necessarily a number.
            int from = Math.min(parseOffset(pos), matches.size());
            int to = Math.min(from + Math.max(0, limit), matches.size());
            List<Result> results = new ArrayList<>();
            for (Entry entry : matches.subList(from, to)) {
                MediaCollection media = new MediaCollection()
                        .put("GIF", new Media(fileUrl(entry.gif)))
                        .put("GIF_TINY", new Media(fileUrl(entry.tinyGif)));
                // Each result has one media collection with only the GIF and GIF_TINY formats,
                // where Tenor's results offer many more formats.
                results.add(new Result(entry.id, Collections.singletonList(media)));
            }
            return new GifsResponse(results, to < matches.size() ? String.valueOf(to) : "");
        });
    }

    private static void addQuery(HttpUrl.Builder url, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
    }

    private static int parseOffset(String pos) {
        try {
            return Math.max(0, Integer.parseInt(pos.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private synchronized List<Entry> catalogue() throws IOException {
        if (entries == null) {
            List<Entry> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(open("index.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split(";");
                    if (!line.startsWith("#") && parts.length == 4) {
                        list.add(new Entry(parts[0], Arrays.asList(parts[1].split(",")), parts[2], parts[3]));
                    }
                }
            }
            entries = list;
        }
        return entries;
    }

    /**
     * The catalogue file's address on a local HTTP server (started on first use), which stands in
     * for Tenor's media host: the app downloads picked GIFs over HTTP.
     */
    private static synchronized String fileUrl(String name) throws IOException {
        if (server == null) {
            // Binds the loopback address on a port the system picks, so media URLs change from run
            // to run and work only on this device, unlike Tenor's public media URLs.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/tenor/", exchange -> {
                try (InputStream in = open(exchange.getRequestURI().getPath().substring("/tenor/".length()))) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                    exchange.getResponseHeaders().set("Content-Type", "image/gif");
                    exchange.sendResponseHeaders(200, body.size());
                    exchange.getResponseBody().write(body.toByteArray());
                } catch (IOException e) {
                    exchange.sendResponseHeaders(404, -1);
                } finally {
                    exchange.close();
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tenor/" + name;
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = CatalogueApiClient.class.getResourceAsStream("/tenor/" + name);
        if (in == null) {
            throw new IOException("tenor catalogue file missing: " + name);
        }
        return in;
    }

    private static class Entry {
        final String id;
        final List<String> tags;
        final String gif;
        final String tinyGif;

        Entry(String id, List<String> tags, String gif, String tinyGif) {
            this.id = id;
            this.tags = tags;
            this.gif = gif;
            this.tinyGif = tinyGif;
        }

        boolean matches(String[] words) {
            for (String word : words) {
                boolean found = false;
                for (String tag : tags) {
                    found |= tag.startsWith(word);
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
    }
}
