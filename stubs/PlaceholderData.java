/*
 * Generator of the blank placeholder data that stands in for the game's art and sound, which are
 * not part of this source. Run from the project folder: java stubs/PlaceholderData.java
 * It writes the code base folder codebase/ (monkey.csd and au/NAME.au) and the class path logos
 * src/main/resources/res/cslogo.gif and jp.gif. Every image is a flat colour with a grid every
 * 32 px; every sound is a short silence; every font glyph is a plain box. monkey.csd is laid out
 * the way ResourceLoader reads it: a ZIP whose one STORED entry holds the directory and entries,
 * put through the inverse of ResourceLoader's pair pass so that its pass yields them again.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class PlaceholderData {
	static final String[] SOUNDS = { "boom", "getready", "click", "pop1", "pop2", "pop3", "chimp", "siren", "chink",
			"chrrp", "whoosh", "buzz", "crack", "thunk", "rubble", "ting", "present", "boing", "applause" };

	/** id, width, height of each image entry: at least the largest source rectangle drawn from it. */
	static final int[][] IMAGES = { { 353, 256, 48 }, { 354, 512, 128 }, { 360, 224, 224 }, { 363, 512, 512 },
			{ 364, 512, 512 }, { 365, 512, 512 }, { 366, 640, 480 }, { 367, 256, 256 }, { 368, 256, 256 },
			{ 371, 128, 384 }, { 372, 224, 224 }, { 373, 224, 224 }, { 374, 512, 128 }, { 377, 512, 512 },
			{ 378, 512, 128 }, { 379, 512, 128 }, { 380, 512, 128 }, { 381, 512, 512 }, { 382, 104, 132 },
			{ 383, 512, 512 }, { 384, 128, 128 }, { 385, 256, 64 }, { 387, 512, 512 }, { 388, 512, 512 },
			{ 389, 140, 28 }, { 390, 100, 100 }, { 391, 100, 100 }, { 392, 512, 512 }, { 393, 512, 512 },
			{ 394, 118, 129 }, { 395, 512, 512 }, { 396, 64, 32 }, { 397, 512, 512 } };

	/** font table id, page image id, glyph width, height and advance */
	static final int[][] FONTS = { { 355, 356, 10, 14, 11 }, { 369, 370, 14, 18, 15 }, { 375, 376, 8, 10, 8 } };

	public static void main(String[] args) throws IOException {
		File codebase = new File(args.length > 0 ? args[0] : "codebase");
		new File(codebase, "au").mkdirs();
		for (String sound : SOUNDS)
			write(new File(codebase, "au/" + sound + ".au"), silence());
		new File("src/main/resources/res").mkdirs();
		ImageIO.write(image(186, 100, 0), "gif", new File("src/main/resources/res/cslogo.gif"));
		ImageIO.write(image(140, 160, 1), "gif", new File("src/main/resources/res/jp.gif"));

		TreeMap<Integer, byte[]> entries = new TreeMap<>();
		for (int[] img : IMAGES)
			entries.put(img[0], png(image(img[1], img[2], img[0])));
		for (int[] font : FONTS) {
			entries.put(font[0], fontTable(font[2], font[3], font[4]));
			entries.put(font[1], png(fontPage(font[2], font[3])));
		}
		write(new File(codebase, "monkey.csd"), zip(scramble(archive(entries))));
	}

	/** A flat colour, told apart by seed, with a darker line every 32 px. */
	static BufferedImage image(int width, int height, int seed) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		Color colour = Color.getHSBColor((seed * 37 % 100) / 100f, 0.45f, 0.85f);
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		g.setColor(colour.darker());
		for (int x = 0; x < width; x += 32)
			g.drawLine(x, 0, x, height - 1);
		for (int y = 0; y < height; y += 32)
			g.drawLine(0, y, width - 1, y);
		g.dispose();
		return image;
	}

	/** Printable ASCII from 32, 16 glyphs a row; each glyph a light box, the space left clear. */
	static BufferedImage fontPage(int w, int h) {
		BufferedImage page = new BufferedImage(16 * w, 6 * h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = page.createGraphics();
		g.setColor(new Color(0xF0, 0xF0, 0xF0));
		for (int c = 33; c < 127; c++)
			g.fillRect((c - 32) % 16 * w + 1, (c - 32) / 16 * h + 1, w - 2, h - 2);
		g.dispose();
		return page;
	}

	/** byte N, then N records: glyph index, page, srcX, srcY, width, height, advance */
	static byte[] fontTable(int w, int h, int advance) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(127 - 32);
		for (int c = 32; c < 127; c++) {
			out.write(c);
			out.write(0);
			out.write((c - 32) % 16 * w);
			out.write((c - 32) / 16 * h);
			out.write(w);
			out.write(h);
			out.write(advance);
		}
		return out.toByteArray();
	}

	/** Sun audio: 8-bit linear PCM, 8000 Hz, mono, 50 ms of silence. */
	static byte[] silence() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x2e736e64);
		out.writeInt(24);
		out.writeInt(400);
		out.writeInt(2);
		out.writeInt(8000);
		out.writeInt(1);
		out.write(new byte[400]);
		return bytes.toByteArray();
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Little-endian directory: int (unused), short N, int size, N x (short id, int absolute offset),
	 * then the entries in the same order; padded to a multiple of 16, which size rounds up to.
	 */
	static byte[] archive(TreeMap<Integer, byte[]> entries) {
		int offset = 10 + 6 * entries.size();
		int size = offset;
		for (byte[] entry : entries.values())
			size += entry.length;
		byte[] data = new byte[(size + 15) & ~15];
		putLE(data, 0, 0, 4);
		putLE(data, 4, entries.size(), 2);
		putLE(data, 6, size, 4);
		int slot = 10;
		for (Integer id : entries.keySet()) {
			byte[] entry = entries.get(id);
			putLE(data, slot, id, 2);
			putLE(data, slot + 2, offset, 4);
			System.arraycopy(entry, 0, data, offset, entry.length);
			slot += 6;
			offset += entry.length;
		}
		return data;
	}

	static void putLE(byte[] data, int at, int value, int bytes) {
		for (int i = 0; i < bytes; i++)
			data[at + i] = (byte) (value >> (8 * i));
	}

	static int shift(int v) {
		return (v + v * v + 3 * (v >> 4)) & 7;
	}

	static int rotateLeft(int v, int s) {
		return ((v << s) | (v >> (8 - s))) & 0xff;
	}

	/** Undoes the four rounds of ResourceLoader's pair pass, last round first. */
	static byte[] scramble(byte[] data) {
		for (int ofs = 0; ofs < data.length; ofs += 2) {
			int result0 = data[ofs] & 0xff;
			int result1 = data[ofs + 1] & 0xff;
			int round1 = rotateLeft(result1, shift(result0)) ^ ((217 - result0) & 0xff);
			int round0 = rotateLeft(result0, shift(round1)) ^ ((159 - round1) & 0xff);
			int b1 = rotateLeft(round1, shift(round0)) ^ ((132 + round0) & 0xff);
			int b0 = rotateLeft(round0, shift(b1)) ^ ((241 + b1) & 0xff);
			data[ofs] = (byte) b0;
			data[ofs + 1] = (byte) b1;
		}
		return data;
	}

	/** One STORED entry, so its sizes stand in the local header. */
	static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("monkey.dat");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(data.length);
			entry.setCompressedSize(data.length);
			CRC32 crc = new CRC32();
			crc.update(data);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(data);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	static void write(File file, byte[] data) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
