/*
 * Serves stored picture bytes for image-like paths, labelled JPEG or GIF by their first bytes and
 * otherwise PNG, with a 404 carrying code 3 when nothing is stored. It also builds the seed's
 * pictures as solid 64x64 PNGs: 8-bit RGB rows with filter byte 0, deflated into one IDAT chunk
 * between IHDR and IEND, each chunk ending in its CRC-32.
 */
package webapi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Part of the web API stand-in: pictures on any host: GET /Images/..., /static/..., any path on a cdn.* host or ending in an image extension. */
public final class Pictures {
    private Pictures() {}

    public static void register(WebApiServer s) {
        s.prefix("/Images/", Pictures::serve);
        s.prefix("/images/", Pictures::serve);
        s.prefix("/static/", Pictures::serve);
        s.rule(r -> r.host.startsWith("cdn.") || r.path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)$"), Pictures::serve);
    }

    /** The picture stored under the path, else 404 (the app shows its own placeholder). */
    static Object serve(Req r) {
        byte[] b = r.store.picture(r.path);
        if (b == null) return WebApiServer.Reply.json(404, Json.code(3));
        return new WebApiServer.Reply(200, type(b), b);
    }

    static String type(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "image/png";
    }

    /** A 64x64 PNG of one pale colour picked from the path's hash: the seed's pictures (Store.reset). */
    public static byte[] placeholder(String path) {
        int h = Store.normPath(path).hashCode();
        int rgb = 0x808080 | (h & 0x7f7f7f);
        try {
            return png(64, 64, rgb);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static byte[] png(int w, int hgt, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] line = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                line[1 + 3 * x] = (byte) (rgb >> 16);
                line[2 + 3 * x] = (byte) (rgb >> 8);
                line[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < hgt; y++) z.write(line);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(hgt);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
