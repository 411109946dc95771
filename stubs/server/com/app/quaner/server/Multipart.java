package com.app.quaner.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The first file part of a multipart/form-data body (part of the backend stand-in) */
class Multipart {
    final String fileName;
    final byte[] data;

    private Multipart(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    static Multipart first(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        if (start < 0) {
            return null;
        }
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
        if (headersEnd < 0 || end < 0) {
            return null;
        }
        String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
        int nameAt = headers.indexOf("filename=\"");
        String name = nameAt < 0 ? "file" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
        return new Multipart(name.replaceAll("[^A-Za-z0-9._-]", "_"), Arrays.copyOfRange(body, headersEnd + 4, end));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
