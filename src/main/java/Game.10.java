import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends BaseCanvas
  implements Runnable
{
  public String logText = null;
  public String hintText = null;
  public StringBuffer log = new StringBuffer();
  public byte gameState;
  /**
   * Proportional face, plain style, small size.
   */
  public Font font = Font.getFont(32, 0, 8);
  public int[] slots = new int[8];
  /**
   * There are ten positions, but cityNames has six entries, so mapPoint must stay below 6 in
   * drawCityMap.
   */
  public int[][] cityPositions = { { 150, 50 }, { 80, 50 }, { 20, 90 }, { 100, 100 }, { 60, 140 }, { 120, 160 }, { 110, 80 }, { 10, 60 }, { 150, 130 }, { 20, 170 } };
  public int mapPoint = 0;
  public int counter2 = 0;
  public static int currentState;
  public Image handImage;
  public Image[] titleImages;
  public Image[] cardImages2;
  public Image storyImage;
  public Image frameImage;
  public Image headImage;
  public Image arrowImage;
  public byte frameIndex = 1;
  public Image frameImage2;
  public int[] battleLog = new int[16];
  public boolean decreased = false;
  public boolean increased = false;
  public int frame = 0;
  public int hitCount = 0;
  public int menuCursor = 0;
  public int level;
  public int lastKey = 0;
  public int direction = -1;
  public int maxIndex = 3;
  public int bubbleX;
  public int bubbleY;
  public String[] cityNames = { "新野(教学关)", "虎牢关", "长安", "洛阳", "襄阳", "许昌" };
  public Image helpImage;
  public Image helpWordImage;
  public int helpScroll = 0;
  public Random random = new Random(System.currentTimeMillis());
  public boolean autoAdvance = true;
  public boolean flagD = false;
  public int charIndex;
  public int lineIndex;
  public int pageStart;
  public long lastTick = 0L;

  public final void drawMusicPrompt(Graphics g)
    throws Exception
  {
    clearScreen(g);
    g.setColor(16777215);
    // Four white copies offset by one pixel, then black on top, give the prompt an outline.
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2 + 1, this.screenHeight / 2 - this.font.getHeight(), 0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2 - 1, this.screenHeight / 2 - this.font.getHeight(), 0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2, this.screenHeight / 2 - this.font.getHeight() + 1, 0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2, this.screenHeight / 2 - this.font.getHeight() - 1, 0);
    g.setColor(0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2, this.screenHeight / 2 - this.font.getHeight(), 0);
    g.setColor(16777215);
    g.drawString("关闭", 2, this.screenHeight - this.font.getHeight(), 0);
    g.setColor(16777215);
    g.drawString("打开", this.screenWidth - this.font.stringWidth("打开") - 5, this.screenHeight - this.font.getHeight(), 0);
  }

  public final void drawMenu(Graphics g)
    throws Exception
  {
    clearScreen(g);
    if (this.storyImage == null) {
      this.storyImage = loadImage("/story.png");
    }
    // Images load on first use and are kept for later frames.
    if (this.titleImages == null) {
      this.titleImages = loadImageArray("/title.img", -1, null);
    }
    if (this.cardImages2 == null) {
      this.cardImages2 = loadImageArray("/num3.img", -1, null);
    }
    if (this.handImage == null) {
      this.handImage = loadImage("/hand.PNG");
    }

    drawImageOrPlaceholder(g, this.storyImage, 0, 0, 0);

    for (int i = 0; i <= 1; i++) {
      drawImageOrPlaceholder(g, this.titleImages[10], this.screenWidth / 2 - this.titleImages[10].getWidth() / 2, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 10, 0);

      if (i == 0)
      {
        drawImageOrPlaceholder(g, this.titleImages[3], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);

        g.setColor(0);
        // The level number uses the same outline technique as the prompt, black copies under white
        // text.
        g.drawString("" + this.level, (this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20) + 1 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);

        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 1 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);

        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5 + 1, 0);

        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5 - 1, 0);

        g.setColor(16777215);
        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);
      }
      else {
        drawImageOrPlaceholder(g, this.titleImages[5], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);
      }

      // After a press, the arrow is drawn 1 px outward for one frame, then the flag clears.
      if (!this.decreased) {
        drawImageOrPlaceholder(g, this.titleImages[7], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 - this.titleImages[7].getWidth() - 10 + 5 + 0, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);
      }
      else {
        drawImageOrPlaceholder(g, this.titleImages[7], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 - this.titleImages[7].getWidth() - 10 - 1 + 5, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);

        this.decreased = false;
      }

      if (!this.increased) {
        drawImageOrPlaceholder(g, this.titleImages[8], this.screenWidth / 2 + this.titleImages[1].getWidth() / 2 + 8 + 5 + 0, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);
      }
      else {
        drawImageOrPlaceholder(g, this.titleImages[8], this.screenWidth / 2 + this.titleImages[1].getWidth() / 2 + 8 + 5 + 1, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);

        this.increased = false;
      }
      // The hand's height follows menuCursor, one row per menu item.
      drawImageOrPlaceholder(g, this.handImage, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 - 25, 30 + (this.menuCursor + 1) * (this.titleImages[9].getHeight() + 30) - 5, 0);
    }
  }

  public final void drawReadError(Graphics g)
    throws Exception
  {
    paintBorderedBox(g, 30, 30, this.font.stringWidth("读取进度失败") + 20, this.font.getHeight() * 2);
    g.setColor(0);
    g.drawString("读取进度失败", 40, 35, 0);
  }

  public final void drawCityMap(Graphics g)
    throws Exception
  {
    if (this.headImage == null) {
      this.headImage = loadImage("/map.png");
    }
    if (this.arrowImage == null) {
      this.arrowImage = loadImage("/hand2.PNG");
    }

    drawImageOrPlaceholder(g, this.headImage, 0, 0, 0);
    // mapPoint indexes both cityPositions and cityNames.
    drawImageOrPlaceholder(g, this.arrowImage, this.cityPositions[this.mapPoint][0], this.cityPositions[this.mapPoint][1], 0);

    paintBorderedBox(g, this.screenWidth / 2 - this.font.stringWidth(new StringBuffer().append("").append(this.cityNames[this.mapPoint]).toString()) / 2, 0, this.font.stringWidth(new StringBuffer().append("").append(this.cityNames[this.mapPoint]).toString()) + 25, this.font.getHeight() * 2);

    g.setColor(0);
    g.drawString(new StringBuffer().append("").append(this.cityNames[this.mapPoint]).toString(), this.screenWidth / 2 - this.font.stringWidth(new StringBuffer().append("").append(this.cityNames[this.mapPoint]).toString()) / 2 + 10, 8, 0);
  }

  public final void drawIntro(Graphics g)
    throws Exception
  {
    clearScreen(g);
    if (this.storyImage == null) {
      this.storyImage = loadImage("/story.png");
    }
    if (this.handImage == null) {
      this.handImage = loadImage("/hand.PNG");
    }
    drawTitleMenu(g);
  }

  public final void drawHelp(Graphics g)
    throws Exception
  {
    clearScreen(g);
    g.setColor(16777215);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);

    if (this.helpImage == null) {
      this.helpImage = loadImage("/help.png");
    }
    if (this.helpWordImage == null) {
      this.helpWordImage = loadImage("/helpword.png");
    }
    drawImageOrPlaceholder(g, this.helpImage, this.screenWidth / 2 - this.helpImage.getWidth() / 2, 20, 0);

    g.setColor(0);
    g.drawString("返回", 6, this.screenHeight - this.font.getHeight() - 10, 0);
    g.drawString("返回", 4, this.screenHeight - this.font.getHeight() - 10, 0);
    g.drawString("返回", 5, this.screenHeight - this.font.getHeight() - 10 + 1, 0);
    g.drawString("返回", 5, this.screenHeight - this.font.getHeight() - 10 - 1, 0);
    g.setColor(16777215);
    g.drawString("返回", 5, this.screenHeight - this.font.getHeight() - 10, 0);

    g.setColor(0);
    // Anchor 17 is TOP|HCENTER, so this label centres on x.
    g.drawString("上/下翻页", this.screenWidth / 2 + 5 + 1, this.screenHeight - this.font.getHeight() - 10, 17);

    g.drawString("上/下翻页", this.screenWidth / 2 + 5 - 1, this.screenHeight - this.font.getHeight() - 10, 17);

    g.drawString("上/下翻页", this.screenWidth / 2 + 5, this.screenHeight - this.font.getHeight() - 10 + 1, 17);

    g.drawString("上/下翻页", this.screenWidth / 2 + 5, this.screenHeight - this.font.getHeight() - 10 - 1, 17);

    g.setColor(16777215);
    g.drawString("上/下翻页", this.screenWidth / 2 + 5, this.screenHeight - this.font.getHeight() - 10, 17);

    // The clip keeps the scrolled help text inside a 128 px window above the footer. helpScroll
    // moves the image up.
    g.setClip(12, 40, this.screenWidth, 128);
    drawImageOrPlaceholder(g, this.helpWordImage, 12, 40 - this.helpScroll, 0);

    // The clip is reset to a fixed 240x320, not to screenWidth and screenHeight.
    setClipToScreen(g);
  }

  public final void drawLoading(Graphics g)
    throws Exception
  {
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);

    if (this.frameImage == null) {
      this.frameImage = loadImage("/loading.png");
    }
    if (this.cardImages2 == null) {
      this.cardImages2 = loadImageArray("/num3.img", -1, null);
    }

    drawImageOrPlaceholder(g, this.frameImage, 0, 0, 0);

    // The percentage is frameIndex * 10; frameIndex 3 draws "30", with its digits 10 px apart.
    drawNumber(g, String.valueOf(this.frameIndex * 10), this.cardImages2, this.screenWidth - 35, this.screenHeight - 30, 10, 0);
  }

  public final void drawImageOrPlaceholder(Graphics g, Image img, int x, int y, int anchor)
  {
    // A missing image shows as a 5x5 white square, so a failed load does not stop the frame from
    // drawing.
    if (img == null) {
      g.setColor(16777215);
      g.fillRect(x, y, 5, 5);
    } else {
      g.drawImage(img, x, y, anchor);
    }
  }

  /**
   * Tries up to 10 times and returns null if every attempt fails. drawImageOrPlaceholder accepts
   * that null.
   */
  public final Image loadImage(String resourceName)
  {
    Image img = null;
    int retryCount = 10;
    while ((img == null) && (retryCount > 0)) {
      retryCount--;
      try {
        img = Image.createImage(resourceName);
      } catch (IOException ex) {
        ex.printStackTrace();
        System.out.println("createwrong !wrong");
      }
    }
    return img;
  }

  public final int randomInt(int lower, int upper)
  {
    // Both ends are inclusive: randomInt(1, 6) takes the remainder in -5..5, makes it 0..5, then
    // adds 1 to give 1..6.
    return Math.abs(this.random.nextInt() % (upper + 1 - lower)) + lower;
  }

  /**
   * Returns the text between the first [tag] and the first [/tag]. Returns null when the closing
   * tag is absent or when reading or decoding fails.
   */
  public final String readTaggedResource(String resourceName, String tag, String encoding)
  {
    try {
      InputStream s = getClass().getResourceAsStream(resourceName);
      byte[] bytes = readAllBytes(s);
      s.close();
      String content = new String(bytes, encoding);
      String openTag = new StringBuffer().append("[").append(tag).append("]").toString();
      String closeTag = new StringBuffer().append("[/").append(tag).append("]").toString();
      int start = content.indexOf(openTag) + openTag.length();
      int end = content.indexOf(closeTag);
      if (end != -1)
        return content.substring(start, end);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null for a null stream or an empty one. The buffer grows by one copy for each 100-byte
   * chunk.
   */
  private byte[] readAllBytes(InputStream in)
    throws Exception
  {
    if (in == null)
      return null;
    byte[] buffer = null;
    byte[] tempBuf = new byte[100];
    int bytesRead = 0;
    while ((bytesRead = in.read(tempBuf, 0, tempBuf.length)) != -1) {
      if (buffer == null) {
        buffer = new byte[bytesRead];
        System.arraycopy(tempBuf, 0, buffer, 0, bytesRead);
      } else {
        byte[] newBuf = new byte[buffer.length + bytesRead];
        System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
        System.arraycopy(tempBuf, 0, newBuf, buffer.length, bytesRead);
        buffer = newBuf;
      }
    }
    return buffer;
  }

  public final String extractTagged(String content, String tag, String encoding) {
    try {
      int start = content.indexOf(new StringBuffer().append("[").append(tag).append("]").toString()) + new StringBuffer().append("[").append(tag).append("]").toString().length();
      int end = content.indexOf(new StringBuffer().append("[/").append(tag).append("]").toString());
      if (end != -1)
        return content.substring(start, end);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * The value starts one character after the key, skipping a separator such as '=', and runs to
   * the next '\n'. For "hp=12\n" and key "hp" the result is "12". A value without a following '\n'
   * raises the parse error.
   */
  public static final String getValueForKey(String content, String key)
    throws Exception
  {
    int startIndex = 0;
    int endIndex = 0;
    String value = null;
    try {
      startIndex = content.indexOf(key);
      // A missing key is reported as an exception, not as a null value.
      if (startIndex <= -1)
        throw new Exception(new StringBuffer().append("not found key:").append(key).toString());

      startIndex += key.length() + 1;
      endIndex = content.indexOf('\n', startIndex);
      value = content.substring(startIndex, endIndex);
    } catch (RuntimeException e) {
      throw new Exception(new StringBuffer().append("parse err:").append(key).append(" ").append(startIndex).append(" ").append(endIndex).toString());
    }

    return value.trim();
  }

  // Reveals the text one character per tick, a page of rows at a time.
  public final boolean drawTypewriterText(Graphics g, char[] chars, byte columns, byte rows, int x, int y, int spacing, int lineSpacing)
  {
    boolean done = false;

    boolean takeAction = true;

    if (this.gameState == 31) {
      takeAction = false;
    }
    // The first call only starts the clock, so the first 30 ms interval is measured from this
    // call.
    if (this.lastTick == 0L) {
      this.lastTick = System.currentTimeMillis();
    }
    if (System.currentTimeMillis() - this.lastTick > 30L) {
      this.lastTick = System.currentTimeMillis();
      takeAction = true;
    }

    int startIndex = this.pageStart;
    // The page ends columns*rows characters after pageStart, capped at the text length; for
    // example pageStart 10, columns 8, rows 3 gives 34.
    int endIndex = startIndex + columns * rows > chars.length ? chars.length : startIndex + columns * rows;

    int spaceBetweenWords = 0;
    int x1 = 0;

    int currentIndex = this.charIndex < endIndex ? this.charIndex : endIndex;
    // Once charIndex is past the last character, the text counts as finished and charIndex no
    // longer advances.
    if (this.charIndex > chars.length - 1)
      done = true;
    else if ((takeAction) && (this.autoAdvance)) {
      this.charIndex += 1;
    }

    for (int i = startIndex; i < currentIndex; i++) {
      // A '\r' ends a row. When the rows reach the page height, the next page starts just after
      // this '\r', and the call returns false without finishing.
      if (chars[i] == '\r') {
        x1 += 1;
        if (this.lineIndex < x1) {
          this.lineIndex += 1;
          if (this.lineIndex == rows) {
            this.lineIndex = 0;
            this.charIndex += 1;
            this.pageStart = this.charIndex;
            return false;
          }
        }
        spaceBetweenWords = 0;
        if (x1 > rows - 1)
          return done;
      }
      else if (chars[i] == '\n') {
        spaceBetweenWords = 0;
      } else {
        // The column is the count modulo columns, and the row is x1. Anchor 20 is TOP|LEFT.
        g.drawChar(chars[i], x + spacing * (spaceBetweenWords % columns), y + lineSpacing * x1, 20);

        spaceBetweenWords++;
        if ((spaceBetweenWords % columns == 0) && (spaceBetweenWords != 0)) {
          x1++;
          if (this.lineIndex < x1) {
            this.lineIndex += 1;
            // Wrapping onto a full page pauses the reveal until currentState is nonzero. The next
            // page then resumes from the character before charIndex.
            if (this.lineIndex == rows) {
              this.flagD = true;
              this.autoAdvance = false;
              return false;
            }
          }
          if (x1 > rows - 1)
            return done;
        }
        if ((this.flagD) && (currentState != 0)) {
          this.lineIndex = 0;
          this.pageStart = (this.charIndex - 1);
          this.flagD = false;
          this.autoAdvance = true;
          return false;
        }
      }
    }
    return done;
  }

  public final void drawDebugScreen(Graphics g, String message)
  {
    // The fill uses whatever colour is current, and the size is fixed at 240x320.
    g.fillRect(0, 0, 240, 320);
    g.setColor(16777215);
    g.drawString("hi there!", 0, 0, 20);
    if (message != null)
      g.drawString(message, 0, 160, 20);
    else {
      g.drawString("my data", 0, 160, 20);
    }
    if (this.log == null) {
      g.drawString("nothing", 0, 160, 20);
      return;
    }
    g.drawString(this.log.toString(), 0, 180, 20);
  }

  public final void clearScreen(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
  }

  public final void setClipToScreen(Graphics g) {
    g.setClip(0, 0, 240, 320);
  }

  /**
   * Decode failures are swallowed, and the caller sees a null image.
   */
  public final Image createImageFromBytes(byte[] data, int offset, int length)
  {
    Image img = null;
    try {
      img = Image.createImage(data, offset, length);
    }
    catch (Exception e) {
    }
    return img;
  }

  public final void drawNumber(Graphics g, String numberStr, Image[] frames, int x, int y, int totalWidth, int style)
  {
    // A zero or negative value draws frames[0] once per character, so "-5" shows two zero glyphs.
    if (Integer.parseInt(numberStr) <= 0) {
      char[] chars = numberStr.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        drawImageOrPlaceholder(g, frames[0], x + totalWidth * i, y, 20);
      }
      return;
    }

    // Each digit picks frames[digit + style], so "37" with style 10 uses frames 13 and 17.
    // totalWidth is the step per digit, not the overall width.
    char[] chars = numberStr.toCharArray();
    for (int i = 0; i < chars.length; i++)
      drawImageOrPlaceholder(g, frames[(chars[i] - '0' + style)], x + totalWidth * i, y, 20);
  }

  /**
   * The resource holds an int count, then for each entry an int size followed by that many bytes.
   * With targetIndex -1 every image loads; otherwise only that index loads and the other entries
   * stay null. When positions is non-null, the bytes are read but no image is created.
   */
  public final Image[] loadImageArray(String resourceFile, int targetIndex, int[][] positions)
  {
    Image[] images = null;
    DataInputStream input = null;
    try {
      int length;
      images = new Image[length = (input = new DataInputStream(getClass().getResourceAsStream(resourceFile))).readInt()];
      for (int index = 0; index < length; index++) {
        int imageSize = input.readInt();

        if (targetIndex == -1) {
          byte[] imageData = new byte[imageSize];
          input.read(imageData);
          if (positions == null) {
            images[index] = createImageFromBytes(imageData, 0, imageSize);

            // A failed decode is retried up to 10 more times before being logged.
            int safety = 10;
            while ((images[index] == null) && (safety > 0)) {
              images[index] = createImageFromBytes(imageData, 0, imageSize);
              safety--;
            }

            if (images[index] == null) {
              if (this.log == null)
                this.log = new StringBuffer();
              this.log.append("--creat img error");
            }
          }
        } else if (index != targetIndex) {
          input.skip(imageSize);
        } else if (index == targetIndex) {
          byte[] imageData = new byte[imageSize];
          input.read(imageData);
          if (positions == null) {
            images[index] = createImageFromBytes(imageData, 0, imageSize);

            int safety = 10;
            while ((images[index] == null) && (safety > 0)) {
              images[index] = createImageFromBytes(imageData, 0, imageSize);
              safety--;
              Thread.yield();
              Thread.sleep(100L);
            }

            if ((images[index] == null) && (this.log != null)) {
              this.log.append("--creat img error");
            }
          }
        }
      }

      // On any read error, the images loaded so far are returned. The gc runs on every path.
      input.close(); } catch (Exception ex) { return images; } finally {
      System.gc();
    }
    return images;
  }
}
