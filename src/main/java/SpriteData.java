import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Frame sequences, frame parts, image regions and images that SpriteAnimator plays, read from a
 * resource. Layout, all numbers big-endian:
 * int sequence count; per sequence: int frame count, then per frame five bytes (the fifth is the
 * frame's duration in ticks), per frame an int index of its first part, int part count, then five
 * bytes per part (image, region, x offset, y offset, transform);
 * then per image: int region count and four bytes per region (x, y, width, height);
 * then per image: int size and that many PNG bytes.
 */
public final class SpriteData {

	public int[] frameCounts;
	public int[] sequenceOffsets;
	public byte[] frameData;
	public int[][] frameModuleOffsets;
	public byte[][] frameModules;
	public byte[] regionData;
	public int[] regionOffsets;
	public Image[] images;

	/**
	 * @param imageCount  number of images the resource holds
	 * @param resource    resource name, without the leading slash
	 * @param loadImages  1 creates the images, 0 only skips their bytes
	 */
	public SpriteData(int imageCount, String resource, byte loadImages) {
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + resource));
		try {
			int sequences = in.readInt();
			frameCounts = new int[sequences];
			sequenceOffsets = new int[sequences];
			frameModuleOffsets = new int[sequences][];
			frameModules = new byte[sequences][];
			byte[][] frames = new byte[sequences][];
			int totalFrames = 0;
			for (int s = 0; s < sequences; s++) {
				frameCounts[s] = in.readInt();
				sequenceOffsets[s] = totalFrames;
				totalFrames += frameCounts[s];
				frames[s] = new byte[frameCounts[s] * 5];
				in.readFully(frames[s]);
				frameModuleOffsets[s] = new int[frameCounts[s]];
				for (int f = 0; f < frameCounts[s]; f++) {
					frameModuleOffsets[s][f] = in.readInt();
				}
				frameModules[s] = new byte[in.readInt() * 5];
				in.readFully(frameModules[s]);
			}
			frameData = new byte[totalFrames * 5];
			for (int s = 0; s < sequences; s++) {
				System.arraycopy(frames[s], 0, frameData, sequenceOffsets[s] * 5, frames[s].length);
			}
			regionOffsets = new int[imageCount];
			byte[][] regions = new byte[imageCount][];
			int totalRegions = 0;
			for (int i = 0; i < imageCount; i++) {
				regionOffsets[i] = totalRegions;
				regions[i] = new byte[in.readInt() * 4];
				in.readFully(regions[i]);
				totalRegions += regions[i].length / 4;
			}
			regionData = new byte[totalRegions * 4];
			for (int i = 0; i < imageCount; i++) {
				System.arraycopy(regions[i], 0, regionData, regionOffsets[i] * 4, regions[i].length);
			}
			images = new Image[imageCount];
			for (int i = 0; i < imageCount; i++) {
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				if (loadImages != 0) {
					images[i] = Image.createImage(png, 0, png.length);
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
