/*
 * Stand-in for the game server that the play URL leads to: a TCP server on loopback that plays
 * stubs/clips/clip.h264 (a 10 fps test pattern) and stubs/clips/clip.mp3 (a tone), both made with
 * ffmpeg, to each player that connects, paced in real time, in the player's framing (README). It
 * logs every ack and input that it receives, on stdout and in log.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameServerStandIn {
	// server to player
	static final int AUDIO_FORMAT = 1, AUDIO = 2, VIDEO = 3;
	// player to server
	static final int ACK = 16, KEY = 17, PAD_KEY = 18, PAD_STICK = 19;
	static final int FPS = 10;
	static final int[] KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	static final int[] RATES = {44100, 48000, 32000};

	/** What the players sent, in order: "ack", "key 65 down", "pad 0 key 96 up", "pad 0 stick 1 dir 2". */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private static ServerSocket server;

	/** The play URL's answer: where the game server listens. Starts it on the first call. */
	public static synchronized String play() throws IOException {
		if (server == null) {
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			daemon(() -> {
				try {
					while (true) {
						Socket socket = server.accept();
						daemon(() -> serve(socket));
					}
				} catch (IOException e) {
				}
			});
		}
		return "{\"state\":200,\"ip\":\"127.0.0.1\",\"port\":" + server.getLocalPort() + "}";
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "GameServerStandIn");
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			daemon(() -> stream(out));
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				int type = in.readUnsignedByte();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				ByteBuffer b = ByteBuffer.wrap(body);
				String entry = type == ACK ? "ack"
						: type == KEY ? "key " + b.getInt() + (b.get() != 0 ? " down" : " up")
						: type == PAD_KEY ? "pad " + b.get() + " key " + b.getShort() + (b.get() != 0 ? " down" : " up")
						: type == PAD_STICK ? "pad " + b.get() + " stick " + b.get() + " dir " + b.get()
						: "unknown " + type;
				System.out.println("GameServerStandIn: " + entry);
				log.add(entry);
			}
		} catch (IOException e) {
			// the player left
		}
	}

	/** The format header, then the access units and MP3 frames at their times. */
	private static void stream(DataOutputStream out) {
		try {
			List<byte[]> video = accessUnits(Files.readAllBytes(Paths.get("stubs/clips/clip.h264")));
			byte[] mp3 = Files.readAllBytes(Paths.get("stubs/clips/clip.mp3"));
			List<byte[]> audio = mp3Frames(mp3);
			int rate = RATES[(mp3[2] >> 2) & 3];
			int channels = (mp3[3] & 0xc0) == 0xc0 ? 1 : 2;
			// AudioPlayer.parseFormat: channels, sample rate, frame length, bits, block size (one
			// frame as 16-bit stereo), encoding (0 MP3)
			send(out, AUDIO_FORMAT, ByteBuffer.allocate(16).putShort((short) channels).putInt(rate).putInt(1152)
					.putShort((short) 16).putShort((short) (1152 * 4)).putShort((short) 0).array());

			long start = System.currentTimeMillis();
			int v = 0, a = 0;
			while (v < video.size() || a < audio.size()) {
				long tv = v < video.size() ? v * 1000L / FPS : Long.MAX_VALUE;
				long ta = a < audio.size() ? a * 1152000L / rate : Long.MAX_VALUE;
				long wait = start + Math.min(tv, ta) - System.currentTimeMillis();
				if (wait > 0)
					Thread.sleep(wait);
				if (tv <= ta)
					send(out, VIDEO, video.get(v++));
				else
					send(out, AUDIO, audio.get(a++));
			}
		} catch (Exception e) {
			// the player left
		}
	}

	private static void send(DataOutputStream out, int type, byte[] body) throws IOException {
		out.writeByte(type);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
	}

	/** Splits Annex B at each NAL unit that starts an access unit: a non-slice, or a slice with first_mb 0, after a slice. */
	static List<byte[]> accessUnits(byte[] s) {
		List<byte[]> units = new ArrayList<>();
		int start = 0;
		boolean slice = false;
		for (int i = 0; i + 4 < s.length; i++) {
			if (s[i] != 0 || s[i + 1] != 0 || s[i + 2] != 1)
				continue;
			int type = s[i + 3] & 0x1f;
			boolean isSlice = type == 1 || type == 5;
			if (slice && (!isSlice || (s[i + 4] & 0x80) != 0)) {
				int nal = s[i - 1] == 0 ? i - 1 : i;
				units.add(Arrays.copyOfRange(s, start, nal));
				start = nal;
				slice = false;
			}
			slice |= isSlice;
			i += 2;
		}
		units.add(Arrays.copyOfRange(s, start, s.length));
		return units;
	}

	/** Splits MPEG-1 Layer III frames by their headers. */
	static List<byte[]> mp3Frames(byte[] s) {
		List<byte[]> frames = new ArrayList<>();
		int i = 0;
		while (i + 4 <= s.length) {
			int bitrate = (s[i + 2] >> 4) & 15;
			if ((s[i] & 0xff) != 0xff || (s[i + 1] & 0xfe) != 0xfa || bitrate == 0 || bitrate == 15) {
				i++;
				continue;
			}
			int length = 144000 * KBPS[bitrate] / RATES[(s[i + 2] >> 2) & 3] + ((s[i + 2] >> 1) & 1);
			frames.add(Arrays.copyOfRange(s, i, Math.min(i + length, s.length)));
			i += length;
		}
		return frames;
	}
}
