/*
 * Steps and draws one animation sequence of a SpriteData. frameData holds five values per frame
 * across all sequences, reached through sequenceOffsets, and value 4 is that frame's duration in
 * ticks. update counts those ticks down and then moves to the next frame, wrapping to frame 0.
 * paint finds the frame's parts in frameModules, five bytes each, and draws each part's image
 * region from regionData at its offset with one of eight transforms, then restores the caller's
 * clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteAnimator {

	/** Sprite transforms for part transforms 0–7, matching the clip and offsets worked out for each. */
	private static final int[] SPRITE_TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180,
			Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180,
			Sprite.TRANS_MIRROR_ROT270 };

	public boolean visible;

	public SpriteData sprite;
	public int startFrame;
	public int loopCount;

	/**
	 * Index into the per-sequence arrays; it stays -1 if no valid sequence was ever set.
	 */
	public int sequence;//序列号
 
	public int frame;//帧动画
	/**
	 * Starts at 1 for each new sequence and rises each time a sequence with repeats above 0 passes
	 * its final tick. update keeps cycling whatever this count reaches.
	 */
	public int loopsDone;
	public int repeats;  //动画段重复次数
	public int frameTicks;//当前帧剩余的刻数

	/**
	 * While true, update does nothing; setting a valid sequence clears it.
	 */
	public boolean paused;

	public SpriteAnimator(SpriteData sprite, boolean visible) {
		this.startFrame = 0;
		this.loopCount = 0;
		this.sequence = -1;
		this.frame = -1;
		this.loopsDone = -1;
		this.repeats = -1;
		this.frameTicks = -1;
		this.paused = false;
		this.visible = true;
		this.sprite = sprite;
		this.visible = visible;
		// If sprite has no sequence 0, the fields above keep their -1 values.
		setSequenceAndAdvance(0, 0, 0);
	}

	public final int frameCount(int animationId) {
		return sprite.frameCounts[animationId];
	}
 
	//动画id, 开始前先推进的次数, 动画的循环次数
	public final void setSequenceAndAdvance(int animationId,
			int startPosition, int loopTime) {
		// An id out of range leaves the current sequence as it is, but the loop below still
		// advances it.
		if(animationId>=0 &&animationId<sprite.sequenceOffsets.length){
			paused = false;
			sequence = animationId;
			repeats = loopTime;
			frame = 0;
			loopsDone = 1;
			// For example, sequenceOffsets[2] = 7 reads index (7 + 0) * 5 + 4 = 39.
			frameTicks = sprite.frameData[(sprite.sequenceOffsets[sequence] + frame)* 5 + 4];
		}
		// This pre-advances the animation. With durations of 2 ticks, three updates end on frame 1
		// with 1 tick left.
		for (int i = 0; i < startPosition; i++) {
			update();
		}
	}

	public final void setSequence(int sequence, int repeats) {
		setSequenceAndAdvance(sequence, 0, repeats);
	}

	//当前帧时长用完后推进到下一帧
	private void nextFrame() {

		// A frame of duration d shows for d updates, and a duration of 0 or 1 lasts one update.
		if (frameTicks > 1) {
			frameTicks--;
		} else {
			frame++;
			frame %= frameCount(sequence);
			frameTicks = sprite.frameData[(sprite.sequenceOffsets[sequence] + frame)* 5 + 4];
		}
	}

	public final void update() {

		if (paused) {
			return;
		}
		// The end is checked before nextFrame so that the wrap is counted; a repeats value of 0
		// never counts loops.
		if (repeats > 0 && isSequenceEnd()) {
			loopsDone++;
		}
		nextFrame();
	}

	public final boolean isSequenceEnd() {

		// True only on the last tick of the last frame; the next update wraps to frame 0.
		return frame == frameCount(sequence) - 1 && frameTicks == 1;
	}

	public final void paint(Graphics g, int x, int y) {
		paintParts(g,x,y);
	}

	private void paintParts(Graphics g, int x,int y) {

		// 动画不可见情况下返回
		if (!visible){
			return;
		}

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int regionWidth=0;
		int partCount=-1;
		// A frame's part count is the next frame's start offset minus its own, and the last frame
		// takes the rest of frameModules. With offsets {0,3,5} and 40 bytes (8 parts), frames 0, 1
		// and 2 get 3, 2 and 3 parts. A single-frame sequence uses every part.
		if (frame == sprite.frameModuleOffsets[sequence].length - 1){
			if (frame == 0){
				partCount = sprite.frameModules[sequence].length / 5;
			}else{
				partCount = sprite.frameModules[sequence].length / 5 -sprite.frameModuleOffsets[sequence][frame];
			}
		}else if (frame == 0){
			partCount = sprite.frameModuleOffsets[sequence][frame + 1];
		}else{
			partCount = sprite.frameModuleOffsets[sequence][frame + 1] - sprite.frameModuleOffsets[sequence][frame];
		}

		for (int part = 0; part < partCount; part++) {

			// The part's five bytes start at (offsets[frame] + part) * 5: image, region, x offset,
			// y offset and transform.
			byte imageIndex = sprite.frameModules[sequence][sprite.frameModuleOffsets[sequence][frame]* 5 + part * 5 + 0];//图片索引
			byte regionIndex = sprite.frameModules[sequence][sprite.frameModuleOffsets[sequence][frame]* 5 + part * 5 + 1];//图片区域
			byte offsetX = sprite.frameModules[sequence][sprite.frameModuleOffsets[sequence][frame]* 5 + part * 5 + 2];//X偏移量
			byte offsetY = sprite.frameModules[sequence][sprite.frameModuleOffsets[sequence][frame]* 5 + part * 5 + 3];//Y偏移量
			byte transform = sprite.frameModules[sequence][sprite.frameModuleOffsets[sequence][frame]* 5 + part * 5 + 4];//旋转角度
			int regionX = sprite.regionData[(sprite.regionOffsets[imageIndex] + regionIndex)* 4 + 0];
			int regionY = sprite.regionData[(sprite.regionOffsets[imageIndex] + regionIndex)* 4 + 1];
			// The bytes are signed, so adding 256 maps -128..-1 to 128..255, giving coordinates
			// and sizes from 0 to 255.
			if (regionX < 0){
				regionX += 256;
			}
			if (regionY < 0){
				regionY += 256;
			}
			regionWidth = sprite.regionData[(sprite.regionOffsets[imageIndex] + regionIndex)* 4 + 2];
			int regionHeight = sprite.regionData[(sprite.regionOffsets[imageIndex] + regionIndex)* 4 + 3];
			if (regionWidth < 0){
				regionWidth += 256;
			}
			if (regionHeight < 0){
				regionHeight += 256;
			}
			if (regionWidth < 0){
				regionWidth += 256;
			}
			if (regionHeight < 0){
				regionHeight += 256;
			}
			// Anchor 0 matches none of the anchor tests, so x and y act as the top-left corner.
			drawRegion(g, sprite.images[imageIndex],regionX, regionY, regionWidth, regionHeight, transform, x + offsetX,y + offsetY, 0);
		}
		// Puts back the clip saved above, which the region drawing changes.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor){
		drawRegionTransformed(g, image, srcX, srcY, width, height, transform, x, y, anchor);
	}

	private static void drawRegionTransformed(Graphics g, Image img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int dx = 0;
		int dy = 0;

		// 按锚点调整绘制位置
		if ((anchor & Graphics.LEFT) == 0) {
			if ((anchor & Graphics.RIGHT) != 0) {
				x -= width;
			} else if ((anchor & Graphics.HCENTER) != 0) {
				x -= width / 2;
			}
		}
		if ((anchor & Graphics.TOP) == 0) {
			if ((anchor & Graphics.BOTTOM) != 0) {
				y -= height;
			} else if ((anchor & Graphics.VCENTER) != 0) {
				y -= height / 2;
			}
		}
		
		// Each case picks dx and dy so that drawing the whole transformed image at x+dx, y+dy puts
		// the source region at x, y. The clip is the region's size on screen, with width and
		// height swapped for the quarter-turn transforms 1, 3, 5 and 7. In case 0, a region at
		// (16,8) drawn at (100,50) draws the image at (84,42).
		switch (transform) {
		case 0:
			dx = -srcX;
			dy = -srcY;
			g.setClip(x, y, width, height);
			g.clipRect(x, y, width, height);
			break;

		// A 90-degree turn sends source row srcY+height-1 to column imageHeight-srcY-height. For
		// example, height 64, srcY 8 and region height 16 give column 40, so dx is -40.
		case 1:
			dx = -img.getHeight() + srcY + height;
			dy = -srcX;
			g.setClip(x, y, height, width);
			g.clipRect(x, y, height, width);
			break;

		case 2:
			dx = -img.getWidth() + width + srcX;
			dy = -img.getHeight() + srcY + height;
			g.setClip(x, y, width, height);
			g.clipRect(x, y, width, height);
			break;

		case 3:
			dx = -srcY;
			dy = -img.getWidth() + width + srcX;
			g.setClip(x, y, height, width);
			g.clipRect(x, y, height, width);
			break;

		case 4:
			dx = srcX + width - img.getWidth();
			dy = -srcY;
			g.setClip(x, y, width, height);
			g.clipRect(x, y, width, height);
			break;

		case 5:
			dx = srcY + height - img.getHeight();
			dy = srcX + width - img.getWidth();
			g.setClip(x, y, height, width);
			g.clipRect(x, y, height, width);
			break;

		case 6:
			dx = -srcX;
			dy = srcY + height - img.getHeight();
			g.setClip(x, y, width, height);
			g.clipRect(x, y, width, height);
			break;

		case 7:
			dx = -srcY;
			dy = -srcX;
			g.setClip(x, y, height, width);
			g.clipRect(x, y, height, width);
			break;
		// An unknown transform leaves the clip as it was, and the check below draws nothing for
		// it.
		default:
			break;
		}
		// A null image draws nothing, but the clip is still restored.
		if (img != null) {
			if (transform == 0) {
				// The whole image is drawn shifted by dx, dy and the clip shows
				// only the region.
				g.drawImage(img, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);  //修正坐标后绘制
			} else if (transform > 0 && transform < 8) {
				// The whole image is drawn turned or mirrored, shifted the same way.
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), SPRITE_TRANSFORMS[transform], x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
			}
		}
				
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

}
