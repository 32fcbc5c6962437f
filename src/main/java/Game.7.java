import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that owns both fighters and draws the per-turn stat-change overlay in drawStatusLabels.
 */
public final class Game extends GameCanvas implements Runnable {
     public String cardData = null;
     public  String hintText = null;
    public Player2 player = null;
    public Player2 enemyFighter=null;
    public Image[] deathFrames, extraImagesB, effectFrames;
    public Image frameImage2;
    /**
     * Compared by reference with player. Any other value, including null, makes drawStatusLabels
     * take the enemy-side branches.
     */
    public Player2 currentFighter;
    /**
     * Subtracted from every label's y, so raising it lifts all labels together. At 0 the top row
     * sits 28 pixels above its slot's y.
     */
    public int lastKey = 0;

    // Draws the rising stat-change numbers next to the fighters, one per entry in cardUsNames.
    public final void drawStatusLabels(Graphics g) throws Exception {
        // Loaded once and then reused on later calls. At least 8 frames are needed, and frame k is
        // the icon for stat k in battleLog order (HP, LP, Tec, Mat, Str, End, Int, MP).
        if (effectFrames == null) {
            effectFrames = loadImageArray("/NumRise.img", -1, (int[][]) null);
        }
       
        // The screen is painted first so that the icons and numbers drawn below land on top of it.
        paintScreen(g);
        // A null cardUsNames, or a null entry in it, throws here because equals is called on each
        // entry. Names that match no branch draw nothing. A repeated name draws the same label
        // again at the same spot. An empty array paints the screen and ticks with no labels.
        for (int i = 0; i <= cardUsNames.length - 1; i++) {
            // The HP loss is always red and gets no "+" prefix, so a negative value shows its own
            // minus sign. On the player's turn this is the enemy's value (index 8) at slot 1;
            // otherwise it is the player's value (index 0) at slot 4.
            if (cardUsNames[i].equals("e_HP")) {
                g.setColor(0xff0000);
                if (currentFighter == player) {
                    // The text x is the slot x plus the width of deathFrames[0], so deathFrames
                    // must already be loaded. Example: slot (40, 100) with lastKey 6 puts this row
                    // at y 100 - 28 - 6 = 66.
                    g.drawString(battleLog[8] + "", slotPositions[1][0] + deathFrames[0].getWidth(), slotPositions[1][1] - 28 - lastKey, 0);
                    drawImageOrPlaceholder(g, effectFrames[0], slotPositions[1][0], slotPositions[1][1] - 28 - lastKey, 0);
                } else {
                    g.drawString(battleLog[0] + "", slotPositions[4][0] + deathFrames[0].getWidth(), slotPositions[4][1] - 28 - lastKey, 0);
                    drawImageOrPlaceholder(g, effectFrames[0], slotPositions[4][0], slotPositions[4][1] - 28 - lastKey, 0);
                }
            } else if (cardUsNames[i].equals("e_LP")) {
                g.setColor(0xff0000);
                if (currentFighter == player) {
                    g.drawString(battleLog[9] + "",
                            slotPositions[1][0] + deathFrames[0].getWidth(), slotPositions[1][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                    drawImageOrPlaceholder(g, effectFrames[1], slotPositions[1][0], slotPositions[1][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                } else {
                    g.drawString(battleLog[1] + "", slotPositions[4][0] + deathFrames[0].getWidth(), slotPositions[4][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                    drawImageOrPlaceholder(g, effectFrames[1], slotPositions[4][0], slotPositions[4][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                }
            } else if (cardUsNames[i].equals("LHP")) {
                if (currentFighter == player) {
                    // Indices 8 and 9 are the enemy's HP and LP changes.
                    if (battleLog[9] <= 0) {
                       
                        if (battleLog[8] != 0) {
                            drawImageOrPlaceholder(g, effectFrames[0], slotPositions[1][0], slotPositions[1][1] - 28 - lastKey, 0);
                        }
                        drawImageOrPlaceholder(g, effectFrames[1], slotPositions[1][0], slotPositions[1][1] - 28 + deathFrames[0].getHeight() - lastKey + 5, 0);
                        g.setColor(0xff0000);
                        if (battleLog[8] != 0) {
                            g.drawString(battleLog[8] + "", slotPositions[1][0] + deathFrames[0].getWidth(), slotPositions[1][1] - 28 - lastKey, 0);
                        }
                        g.drawString(battleLog[9] + "", slotPositions[1][0] + deathFrames[0].getWidth(), slotPositions[1][1] - 28 + deathFrames[0].getHeight() - lastKey + 5, 0);
                    } else {
                        drawImageOrPlaceholder(g, effectFrames[1], slotPositions[1][0], slotPositions[1][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                        g.setColor(0xff0000);
                        g.drawString(battleLog[9] + "", slotPositions[1][0] + deathFrames[0].getWidth(), slotPositions[1][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                    }
                } else {
                  
                    // This mirrors the branch above, using the player's indices 0 and 1 at slot 4.
                    if (battleLog[1] <= 0) {
                        if (battleLog[0] != 0) {
                          drawImageOrPlaceholder(g, effectFrames[0], slotPositions[4][0], slotPositions[4][1] - 28 - lastKey, 0);
                          } 
                        drawImageOrPlaceholder(g, effectFrames[1], slotPositions[4][0], slotPositions[4][1] - 28 + deathFrames[0].getHeight() - lastKey + 5, 0);
                        g.setColor(0xff0000);
                       if (battleLog[0] != 0) {
                            g.drawString(battleLog[0] + "", slotPositions[4][0] + deathFrames[0].getWidth(), slotPositions[4][1] - 28 - lastKey, 0);
                       } 
                        g.drawString(battleLog[1] + "", slotPositions[4][0] + deathFrames[0].getWidth(), slotPositions[4][1] - 28 + deathFrames[0].getHeight() - lastKey + 5, 0);
                    } else {
                        drawImageOrPlaceholder(g, effectFrames[1], slotPositions[4][0], slotPositions[4][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                        g.setColor(0xff0000);
                        g.drawString(battleLog[1] + "", slotPositions[4][0] + deathFrames[0].getWidth(), slotPositions[4][1] - 28 + deathFrames[0].getHeight() - lastKey, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_HP")) {
                if (currentFighter == player) {
                    if (player.hp <= 0) {
                        drawImageOrPlaceholder(g, effectFrames[0], slotPositions[4][0], slotPositions[4][1] - 28 - lastKey, 0);
                        g.setColor(0x00ff00);
                        // From here on, text x and row height come from effectFrames[0], not
                        // deathFrames[0].
                        g.drawString((battleLog[0]) + "", slotPositions[4][0] + effectFrames[0].getWidth(), slotPositions[4][1] - 28 - lastKey, 0);
                    } else {
                        drawImageOrPlaceholder(g, effectFrames[0], slotPositions[4][0], slotPositions[4][1] - 28 - lastKey, 0);
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[0], slotPositions[4][0] + effectFrames[0].getWidth(), slotPositions[4][1] - 28 - lastKey, 0);
                    }
                } else {
                    if (enemyFighter.hp <= 0) {
                        drawImageOrPlaceholder(g, effectFrames[0], slotPositions[1][0], slotPositions[1][1] - 28 - lastKey, 0);
                        g.setColor(0x00ff00);
                        g.drawString((battleLog[8]) + "", slotPositions[1][0] + effectFrames[0].getWidth(), slotPositions[1][1] - 28 - lastKey, 0);
                    } else {
                        drawImageOrPlaceholder(g, effectFrames[0], slotPositions[1][0], slotPositions[1][1] - 28 - lastKey, 0);
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[8], slotPositions[1][0] + effectFrames[0].getWidth(), slotPositions[1][1] - 28 - lastKey, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_LP")) {
                // On the player's turn an "m_" label shows the player's own change (index k) near
                // slots 4–7. Otherwise it shows the enemy's change (index k + 8) near slots 0–3
                // and 1.
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[1], slotPositions[4][0], slotPositions[4][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[1] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[1], slotPositions[4][0] + effectFrames[0].getWidth(), slotPositions[4][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[1]) + "", slotPositions[4][0] + effectFrames[0].getWidth(), slotPositions[4][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[1], slotPositions[1][0], slotPositions[1][1] - 28 + effectFrames[0].getHeight() - lastKey,
                            0);
                    if (battleLog[9] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[9], slotPositions[1][0] + effectFrames[0].getWidth(), slotPositions[1][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[9]) + "", slotPositions[1][0] + effectFrames[0].getWidth(), slotPositions[1][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_Str")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[4], slotPositions[6][0], slotPositions[1][1] - 28 - lastKey, 0);
                    if (battleLog[4] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[4], slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[1][1] - 28 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[4]) + "", slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[1][1] - 28 - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[4], slotPositions[2][0], slotPositions[2][1] - 28 - lastKey, 0);
                    if (battleLog[12] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[12], slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[12]) + "", slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 - lastKey, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_End")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[5], slotPositions[6][0], slotPositions[6][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[5] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[5], slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[6][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[5]) + "", slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[6][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                } else {
                    // Two rows down. Example: slot y 120, icon height 12, lastKey 0 gives 120 - 28
                    // + 24 = 116.
                    drawImageOrPlaceholder(g, effectFrames[5], slotPositions[2][0], slotPositions[2][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[13] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[13], slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[13]) + "", slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_Tec")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[2], slotPositions[5][0], slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[2] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[2], slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[2]) + "", slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                } else {
                    // The icon and the text use the same 10-pixel shift, so the text still starts
                    // one icon width right of the icon.
                    drawImageOrPlaceholder(g, effectFrames[2], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[10] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[10], slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[10]) + "", slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_Mat")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[3], slotPositions[5][0], slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[3] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[3], slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[3]) + "", slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[3], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[11] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[11], slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[11]) + "", slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_Int")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[6], slotPositions[7][0], slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[6] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[6], slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[6]) + "", slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[6], menuF.startFrame, menuF.loopCount - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[14] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[14], menuF.startFrame + effectFrames[0].getWidth(), menuF.loopCount - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[14]) + "", menuF.startFrame + effectFrames[0].getWidth(), menuF.loopCount - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_MP")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[7], slotPositions[7][0], slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[7] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[7], slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[7]) + "", slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[7], slotPositions[3][0], slotPositions[3][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[15] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[15], slotPositions[3][0] + effectFrames[0].getWidth(), slotPositions[3][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[15]) + "", slotPositions[3][0] + effectFrames[0].getWidth(), slotPositions[3][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                }

            } else if (cardUsNames[i].equals("e_Str")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[4], slotPositions[2][0], slotPositions[2][1] - 28 - lastKey, 0);
                    if (battleLog[12] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[12], slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[12]) + "", slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[4], slotPositions[6][0], slotPositions[6][1] - 28 - lastKey, 0);
                    if (battleLog[4] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[4], slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[6][1] - 28 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[4]) + "", slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[6][1] - 28 - lastKey, 0);
                    }
                }
            } else if (cardUsNames[i].equals("e_End")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[5], slotPositions[2][0], slotPositions[2][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[13] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[13], slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        System.out.println("e_End!!!!!!!!!!!!!!!");
                        g.setColor(0xff0000);
                        g.drawString((battleLog[13]) + "", slotPositions[2][0] + effectFrames[0].getWidth(), slotPositions[2][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[5], slotPositions[6][0], slotPositions[6][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    if (battleLog[5] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[5], slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[6][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[5]) + "", slotPositions[6][0] + effectFrames[0].getWidth(), slotPositions[6][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                }

            } else if (cardUsNames[i].equals("e_Tec")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[2], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[10] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[10], slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[10]) + "", slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[2], slotPositions[5][0], slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[2] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[2], slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[2]) + "", slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                }

            } else if (cardUsNames[i].equals("e_Mat")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[3], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[11] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[11], slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);

                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[11]) + "", slotPositions[0][0] + effectFrames[0].getWidth() - 10, slotPositions[0][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[3], slotPositions[5][0], slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[3] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[3], slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[3]) + "", slotPositions[5][0] + effectFrames[0].getWidth(), slotPositions[5][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                }
            } else if (cardUsNames[i].equals("e_Int")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[6], slotPositions[3][0], slotPositions[3][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[14] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[14], slotPositions[3][0] + effectFrames[0].getWidth(), slotPositions[3][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[14]) + "", slotPositions[3][0] + effectFrames[0].getWidth(), slotPositions[3][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[6], slotPositions[7][0], slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[6] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[6], slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[6]) + "", slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                }
            } else if (cardUsNames[i].equals("e_MP")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, effectFrames[7], slotPositions[3][0], slotPositions[3][1] - 28 + effectFrames[0].getHeight() + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[15] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[15], slotPositions[3][0] + effectFrames[0].getWidth(), slotPositions[3][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[15]) + "", slotPositions[3][0] + effectFrames[0].getWidth(), slotPositions[3][1] - 28 + effectFrames[0].getHeight() * 2 - lastKey, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, effectFrames[7], slotPositions[7][0], slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    if (battleLog[7] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[7], slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[7]) + "", slotPositions[7][0] + effectFrames[0].getWidth(), slotPositions[7][1] - 28 + effectFrames[0].getHeight() - lastKey, 0);
                    }
                }
            }
        }
        // Runs once per call, only after every label is drawn. An exception from any draw skips
        // it.
        tick();
    }

    
    /**
     * Label names read by drawStatusLabels. Entries must be non-null, and their order is the
     * drawing order.
     */
    public String[] cardUsNames;
     public int counter2 = 0;
     /**
      * Per-turn stat changes in two halves of 8. Index k (0–7) is the player's and k + 8 is the
      * enemy's, in the order HP, LP, Tec, Mat, Str, End, Int, MP. Example: index 12 is the enemy's
      * Str change.
      */
     public int[] battleLog = new int[16];
     /**
      * Its startFrame and loopCount double as the x and y of the enemy-side "m_Int" label.
      */
     public SpriteAnimator menuF;
     
     /**
      * Eight slots, each holding {x, y}. The HP/LP labels use slot 1 for the enemy and slot 4 for
      * the player.
      */
     public int[][] slotPositions = new int[8][2];
    public Image battleImage;
     
   
  
}
