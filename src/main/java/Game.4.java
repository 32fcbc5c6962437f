import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the card detail panel. cardUsNames and cardUsValues are parallel arrays: the first
 * allyCount entries are "m_" keys for our side and the entries after them are "e_" keys for the
 * enemy.
 */
public final class Game extends BaseCanvas implements Runnable {
    public Font font = Font.getFont(32, 0, 8);
    public int status = 0;
    public int costMode = 0;
    public int iconIndex;
    public int allyCount = 0;
    public int elfCount = 0;
    public int cardCostLeft = 0;
    public String[] cardUsNames;
    public int[] cardUsValues;
    public String label;
    public String cardData = null;
    public String costText;
    public Image frameImage2;
    public Image[] deathFrames;

    /**
     * 绘制卡牌详情：名称、消耗、我方/敌方资源变化以及对敌人造成的伤害。
     *
     * @param g        Graphics 上下文
     * @param cardName 卡牌名称文本
     * @param x        面板左上角横坐标
     * @param y        面板左上角纵坐标
     */
    public final void drawPanel(Graphics g, String cardName, int x, int y) {
        int columnX = x + 2 + this.font.stringWidth("我方");
        // Each value column is sized to fit one icon plus the text "材料+15". A longer label or
        // value runs into the next column.
        int columnWidth = this.deathFrames[0].getWidth() + this.font.stringWidth("材料+15");

        g.setColor(0x0000FF);
        g.drawString(new StringBuffer().append(cardName).append(" :").toString(), x + 2, y + 2, 0);
        g.setColor(0x000000);

        String costPrefix = "消耗: ";
        g.drawString(new StringBuffer().append(costPrefix).append(this.costText).toString(), x + 2, y + 2 + this.font.getHeight() + 2, 0);

        // costMode picks the icon beside the cost: 0 uses frame 3, 1 uses frame 5 and 2 uses frame
        // 7. Any other value draws no icon, but the "-cardCostLeft" number below is still drawn.
        switch (this.costMode) {
            case 0: {
                // The icon sits 2 px after the end of the "消耗: " + costText string.
                this.drawImageOrPlaceholder(g, this.deathFrames[3], x + 2 + this.font.stringWidth(new StringBuffer().append(costPrefix).append(this.costText).toString()) + 2, y + 2 + this.font.getHeight() + 2, 0);
                break;
            }
            case 2: {
                this.drawImageOrPlaceholder(g, this.deathFrames[7], x + 2 + this.font.stringWidth(new StringBuffer().append(costPrefix).append(this.costText).toString()) + 2, y + 2 + this.font.getHeight() + 2, 0);
                break;
            }
            case 1: {
                this.drawImageOrPlaceholder(g, this.deathFrames[5], x + 2 + this.font.stringWidth(new StringBuffer().append(costPrefix).append(this.costText).toString()) + 2, y + 2 + this.font.getHeight() + 2, 0);
            }
        }

        // This offset always uses the width of frame 3, whichever cost icon was drawn, so the cost
        // icons are laid out as if they all had that width.
        g.drawString(new StringBuffer().append("-").append(this.cardCostLeft).toString(), x + 2 + this.font.stringWidth(new StringBuffer().append(costPrefix).append(this.costText).toString()) + 2 + this.deathFrames[3].getWidth() + 2, y + 2 + this.font.getHeight() + 2, 0);
        // One or two ally entries get labelled columns on row 2. More than two use the compact
        // strip further down. Zero draws no ally row.
        if (this.allyCount != 0 && this.allyCount <= 2) {
            g.setColor(0x0000FF);
            g.drawString("我方", x + 2, y + 2 + (this.font.getHeight() * 2) + 2, 0);

            for (int i = 0; i <= this.allyCount - 1; ++i) {
                g.setColor(0xFF00FF);
                // label and iconIndex are fields that are never reset. A name matching none of
                // these keys reuses the previous entry's label and icon.
                if (this.cardUsNames[i].equals("m_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i].equals("m_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i].equals("m_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i].equals("m_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i].equals("m_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i].equals("m_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i].equals("m_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i].equals("m_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                // Rows are spaced one font height apart, at y + 2 + row * fontHeight + 2. For
                // example, with a font height of 12 and y = 0, row 2 is at 28 and row 3 at 40.
                g.drawString(this.label, columnX + columnWidth * i, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                this.drawImageOrPlaceholder(g, this.deathFrames[this.iconIndex], columnX + columnWidth * i + this.font.stringWidth("材料"), y + 2 + (this.font.getHeight() * 2) + 2, 0);
                // Positive values get an explicit "+". Zero and negative values print as they are,
                // and a negative value already carries its own "-".
                if (this.cardUsValues[i] > 0) {
                    g.drawString(new StringBuffer().append("+").append(this.cardUsValues[i]).toString(), columnX + columnWidth * i + this.font.stringWidth("材料") + this.deathFrames[3].getWidth(), y + 2 + (this.font.getHeight() * 2) + 2, 0);
                } else {
                    g.drawString(new StringBuffer().append("").append(this.cardUsValues[i]).toString(), columnX + columnWidth * i + this.font.stringWidth("材料") + this.deathFrames[3].getWidth(), y + 2 + (this.font.getHeight() * 2) + 2, 0);
                }
            }
        }

        if (this.elfCount != 0 && this.elfCount <= 2) {
            // 没有我方条目时，敌方行上移一行
            int rowShift = 0;
            if (this.allyCount == 0) {
                rowShift = 1;
            }

            g.setColor(0xFF0000);
            g.drawString("敌方", x + 2, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);

            // The count comes from the array length minus allyCount, so every entry after the ally
            // entries is drawn, whatever elfCount holds.
            for (int i = 0; i <= this.cardUsNames.length - this.allyCount - 1; ++i) {
                g.setColor(0xFF00FF);
                if (this.cardUsNames[i + this.allyCount].equals("e_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                g.drawString(this.label, columnX + columnWidth * i, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                this.drawImageOrPlaceholder(g, this.deathFrames[this.iconIndex], columnX + columnWidth * i + this.font.stringWidth("材料"), y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                if (this.cardUsValues[i + this.allyCount] > 0) {
                    g.drawString(new StringBuffer().append("+").append(this.cardUsValues[i + this.allyCount]).toString(), columnX + columnWidth * i + this.font.stringWidth("材料") + this.deathFrames[3].getWidth(), y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                } else {
                    g.drawString(new StringBuffer().append("").append(this.cardUsValues[i + this.allyCount]).toString(), columnX + columnWidth * i + this.font.stringWidth("材料") + this.deathFrames[3].getWidth(), y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                }
            }
        }

        // This runs only when there are no ally entries, so row 2 has no ally row. Every "LHP"
        // entry is drawn at the same position.
        if (this.allyCount == 0) {
            for (int i = 0; i <= this.cardUsNames.length - 1; ++i) {
                if (this.cardUsNames[i].equals("LHP")) {
                    g.drawString(new StringBuffer().append("对敌人造成伤害").append(this.cardUsValues[i]).toString(), x + 2, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                }
            }
        }

        // In the compact layout the icons form a strip, with a stride of frame 3's width plus 2.
        // Every value is drawn at one x just past the whole strip. For example, with a prefix
        // width of 48, an icon width of 10 and 3 entries, the icons sit at 53, 65 and 77, and the
        // values at 48 + 3 * 12 + 1 + 5 = 90.
        if (this.allyCount > 2) {
            g.drawString("我方资源", x + 2, y + 2 + (this.font.getHeight() * 2) + 2, 0);

            for (int i = 0; i <= this.allyCount - 1; ++i) {
                if (this.cardUsNames[i].equals("m_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i].equals("m_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i].equals("m_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i].equals("m_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i].equals("m_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i].equals("m_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i].equals("m_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i].equals("m_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                g.setColor(0xFF00FF);
                // These x positions start from the width of the "我方资源" text plus 5 and do not add
                // the panel's x.
                int prefixWidth = this.font.stringWidth("我方资源");
                this.drawImageOrPlaceholder(g, this.deathFrames[this.iconIndex], prefixWidth + i * (this.deathFrames[3].getWidth() + 2) + 5, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                if (this.cardUsValues[i] > 0) {
                    g.drawString(new StringBuffer().append("+").append(this.cardUsValues[i]).toString(), prefixWidth + this.allyCount * (this.deathFrames[3].getWidth() + 2) + 1 + 5, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                } else {
                    g.drawString(new StringBuffer().append("").append(this.cardUsValues[i]).toString(), prefixWidth + this.allyCount * (this.deathFrames[3].getWidth() + 2) + 1 + 5, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                }
            }
        }

        if (this.elfCount > 2) {
            // 没有我方条目时，敌方行上移一行
            int rowShift = 0;
            if (this.allyCount == 0) {
                rowShift = 1;
            }

            // This header is drawn in whatever colour is current at this point. Blue is set only
            // afterwards, for the icons and values.
            g.drawString("敌方资源", x + 2, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
            g.setColor(0x0000FF);

            for (int i = 0; i <= this.elfCount - 1; ++i) {
                if (this.cardUsNames[i + this.allyCount].equals("e_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                // The strip is measured from the width of "我方资源", the same as the ally strip, so
                // both strips start at the same x.
                int prefixWidth = this.font.stringWidth("我方资源");
                // Here the icon stride is the icon width plus 1, while the value offset below uses
                // the icon width plus 2.
                this.drawImageOrPlaceholder(g, this.deathFrames[this.iconIndex], prefixWidth + i * (this.deathFrames[3].getWidth() + 1) + 5, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                if (this.cardUsValues[i + this.allyCount] > 0) {
                    g.drawString(new StringBuffer().append("+").append(this.cardUsValues[i + this.allyCount]).toString(), prefixWidth + this.elfCount * (this.deathFrames[3].getWidth() + 2) + 5, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                } else {
                    g.drawString(new StringBuffer().append("").append(this.cardUsValues[i + this.allyCount]).toString(), prefixWidth + this.elfCount * (this.deathFrames[3].getWidth() + 2) + 5, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                }
            }
        }

    }
}
