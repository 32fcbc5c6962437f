/**
 * One side of the match: its stats, its hand and the effect amounts of the card last played
 * through it. game.player and game.enemyFighter hold the two sides, and the methods tell them apart by
 * reference, so an actor or payer must be one of those two objects.
 */
public final class Player2
{
    /**
     * Health. applyUsings floors it at 0 for m_HP and e_HP but not for LHP. After applying a card,
     * it uses 0 or below and 100 or above on either side as the cut-offs that switch the music.
     */
    public int hp = 0;

    /**
     * Checked by payCost, which refuses card 9 while this is below 4. The LHP effect drains this
     * before hp, and m_LP and e_LP floor it at 0 in applyUsings.
     */
    public int lp = 0;

    /**
     * applyUsings floors it at 1, not 0, for m_Str and e_Str.
     */
    public int str = 0;

    /**
     * The pool that pays for cards 11 through 21 in payCost. applyUsings floors it at 0. playCard
     * can also raise the player's value directly through extra tags 3 and 22.
     */
    public int end = 0;

    /**
     * applyUsings floors it at 1 for m_Int and e_Int.
     */
    public int intel = 0;

    /**
     * The pool that pays for cards 22 through 33 in payCost. applyUsings floors it at 0.
     */
    public int mp = 0;

    /**
     * applyUsings floors it at 1 for m_Tec and e_Tec.
     */
    public int tec = 0;

    /**
     * The pool that pays for cards with id 10 or lower in payCost. applyUsings floors it at 0.
     */
    public int mat = 0;

    /**
     * The constructor fills it with exactly three heroes built from the first three heroIds
     * entries.
     */
    public Hero[] hand;

    /**
     * Shared match state. It holds currentFighter, battleLog, the card arrays and the tag sets
     * that both sides read and write. Each Hero in hand gets the same reference.
     */
    public Game game;

    /**
     * Holds one amount per effect of the card last played through this instance, in the order of
     * game.cardUsNames. It is null until playCard runs, and reset makes it null again. applyUsings
     * indexes it up to game.cardUsCount, so it must come from the same card as those names.
     */
    public int[] usingAmounts;

    /**
     * The stats are copied exactly as given, with no floor or range check, so a zero or negative
     * start stays until an effect touches that stat. heroIds must hold at least three entries or
     * hand construction throws ArrayIndexOutOfBoundsException.
     */
    public Player2(Game game, int mode, int hp, int lp, int str, int end, int intel, int mp, int tec, int mat, int[] extraValues, int[] heroIds)
    {
        this.game = game;

        if (mode == 1)
        {
            this.hp = hp;
            this.lp = lp;
            this.str = str;
            this.end = end;
            this.intel = intel;
            this.mp = mp;
            this.tec = tec;
            this.mat = mat;
            this.hand = new Hero[3];

            // Only indices 0 to 2 are read, so any further heroIds entries are ignored.
            for (int i = 0; i <= 2; ++i)
            {
                this.hand[i] = new Hero(this.game, heroIds[i]);
            }
        }
        else
        {
            this.hp = hp;
            this.lp = lp;
            this.str = str;
            this.end = end;
            this.intel = intel;
            this.mp = mp;
            this.tec = tec;
            this.mat = mat;
            this.hand = new Hero[3];

            for (int i = 0; i <= 2; ++i)
            {
                this.hand[i] = new Hero(this.game, heroIds[i]);
            }
        }

        return;
    }

    /**
     * Applies this instance's usingAmounts to the two sides and writes each requested amount to
     * game.battleLog. It then checks the HP cut-offs and switches the music. The acting side comes
     * from game.currentFighter, which playCard sets, and not from this, so the result depends on
     * playCard having run first for the same card.
     */
    public final void applyUsings()
    {
        Player2 actor;
        Player2 target;

        // Any value of currentFighter other than game.player, including null, makes the enemy the
        // actor and the player the target.
        if (this.game.currentFighter == this.game.player)
        {
            actor = this.game.player;
            target = this.game.enemyFighter;
        }
        else
        {
            actor = this.game.enemyFighter;
            target = this.game.player;
        }

        // Layout of game.battleLog: player slots are 0 HP, 1 LP, 2 Tec, 3 Mat, 4 Str, 5 End, 6 Int
        // and 7 MP, and the enemy uses the same order shifted by 8 (HP 8 through MP 15). "m_"
        // names act on the side whose turn it is and "e_" names on the other side, so the slot
        // depends on both the name and who acts. Names and count come from game, but amounts come
        // from this.usingAmounts, so playCard must have filled this same instance for the same
        // card first.
        for (int i = 0; i <= this.game.cardUsCount - 1; ++i)
        {
            // Floor rule for Mat: if the sum would be 0 or less, the stat becomes 0, but the log
            // still gets the requested amount, not the change applied. Example: actor.mat 2 with
            // amount -5 sets mat to 0 and writes -5 to slot 3 (player) or 11 (enemy).
            if (this.game.cardUsNames[i].equals("m_Mat"))
            {
                if (actor.mat + this.usingAmounts[i] <= 0)
                {
                    actor.mat = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[3] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[11] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.mat += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[3] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[11] = this.usingAmounts[i];
                    }
                }
            }

            // The stat changed is the target's, but the slot follows the actor: when the player
            // acts, the enemy's slot 11 is written. Example: the player plays e_Mat -3 on an enemy
            // with mat 5, so enemy mat becomes 2 and battleLog[11] becomes -3.
            if (this.game.cardUsNames[i].equals("e_Mat"))
            {
                if (target.mat + this.usingAmounts[i] <= 0)
                {
                    target.mat = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[11] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[3] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.mat += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[11] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[3] = this.usingAmounts[i];
                    }
                }
            }

            // Tec floors at 1 rather than 0. Example: tec 4 with amount -6 gives -2, which is at
            // most 1, so tec becomes 1. A positive amount can also land on the floor: tec -2 with
            // amount +2 gives 0, so tec is set to 1.
            if (this.game.cardUsNames[i].equals("m_Tec"))
            {
                if (actor.tec + this.usingAmounts[i] <= 1)
                {
                    actor.tec = 1;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[2] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[10] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.tec += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[2] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[10] = this.usingAmounts[i];
                    }
                }
            }

            // Same floor of 1 as m_Tec, applied to the target. The log slot is 10 when the player
            // acts and 2 when the enemy acts.
            if (this.game.cardUsNames[i].equals("e_Tec"))
            {
                if (target.tec + this.usingAmounts[i] <= 1)
                {
                    target.tec = 1;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[10] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[2] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.tec += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[10] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[2] = this.usingAmounts[i];
                    }
                }
            }

            // Int uses the same floor of 1 as Tec and Str. The slot is 6 for the player and 14 for
            // the enemy.
            if (this.game.cardUsNames[i].equals("m_Int"))
            {
                if (actor.intel + this.usingAmounts[i] <= 1)
                {
                    actor.intel = 1;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[6] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[14] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.intel += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[6] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[14] = this.usingAmounts[i];
                    }
                }
            }

            // The target's Int with a floor of 1. The slot is 14 when the player acts and 6 when
            // the enemy acts.
            if (this.game.cardUsNames[i].equals("e_Int"))
            {
                if (target.intel + this.usingAmounts[i] <= 1)
                {
                    target.intel = 1;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[14] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[6] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.intel += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[14] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[6] = this.usingAmounts[i];
                    }
                }
            }

            // MP floors at 0. Example: mp 3 with amount -3 gives exactly 0, which takes the floor
            // branch and gives the same value.
            if (this.game.cardUsNames[i].equals("m_MP"))
            {
                if (actor.mp + this.usingAmounts[i] <= 0)
                {
                    actor.mp = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[7] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[15] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.mp += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[7] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[15] = this.usingAmounts[i];
                    }
                }
            }

            // The target's MP with a floor of 0. The slot is 15 when the player acts and 7 when
            // the enemy acts.
            if (this.game.cardUsNames[i].equals("e_MP"))
            {
                if (target.mp + this.usingAmounts[i] <= 0)
                {
                    target.mp = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[15] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[7] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.mp += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[15] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[7] = this.usingAmounts[i];
                    }
                }
            }

            // Str floors at 1. Example: str 5 with amount -4 gives 1, which takes the floor branch
            // and also ends at 1.
            if (this.game.cardUsNames[i].equals("m_Str"))
            {
                if (actor.str + this.usingAmounts[i] <= 1)
                {
                    actor.str = 1;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[4] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[12] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.str += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[4] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[12] = this.usingAmounts[i];
                    }
                }
            }

            // The target's Str with a floor of 1. The slot is 12 when the player acts and 4 when
            // the enemy acts.
            if (this.game.cardUsNames[i].equals("e_Str"))
            {
                if (target.str + this.usingAmounts[i] <= 1)
                {
                    target.str = 1;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[12] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[4] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.str += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[12] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[4] = this.usingAmounts[i];
                    }
                }
            }

            // End floors at 0. A card can lower End below what payCost needs for later cards, but
            // never below 0.
            if (this.game.cardUsNames[i].equals("m_End"))
            {
                if (actor.end + this.usingAmounts[i] <= 0)
                {
                    actor.end = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[5] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[13] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.end += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[5] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[13] = this.usingAmounts[i];
                    }
                }
            }

            // The target's End with a floor of 0. The slot is 13 when the player acts and 5 when
            // the enemy acts.
            if (this.game.cardUsNames[i].equals("e_End"))
            {
                if (target.end + this.usingAmounts[i] <= 0)
                {
                    target.end = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[13] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[5] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.end += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[13] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[5] = this.usingAmounts[i];
                    }
                }
            }

            // Changes the actor's own HP, floored at 0. Reaching 0 here on the player's side can
            // trigger the music switch after the loop.
            if (this.game.cardUsNames[i].equals("m_HP"))
            {
                if (actor.hp + this.usingAmounts[i] <= 0)
                {
                    actor.hp = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[0] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[8] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.hp += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[0] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[8] = this.usingAmounts[i];
                    }
                }
            }

            // Changes the target's HP, floored at 0. Example: the player plays e_HP -8 on an enemy
            // with hp 5, so enemy hp becomes 0 and battleLog[8] becomes -8.
            if (this.game.cardUsNames[i].equals("e_HP"))
            {
                if (target.hp + this.usingAmounts[i] <= 0)
                {
                    target.hp = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[8] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[0] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.hp += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[8] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[0] = this.usingAmounts[i];
                    }
                }
            }

            // The actor's LP with a floor of 0. The slot is 1 for the player and 9 for the enemy.
            if (this.game.cardUsNames[i].equals("m_LP"))
            {
                if (actor.lp + this.usingAmounts[i] <= 0)
                {
                    actor.lp = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[1] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[9] = this.usingAmounts[i];
                    }
                }
                else
                {
                    actor.lp += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[1] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[9] = this.usingAmounts[i];
                    }
                }
            }

            // The target's LP with a floor of 0. The slot is 9 when the player acts and 1 when the
            // enemy acts.
            if (this.game.cardUsNames[i].equals("e_LP"))
            {
                if (target.lp + this.usingAmounts[i] <= 0)
                {
                    target.lp = 0;
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[9] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[1] = this.usingAmounts[i];
                    }
                }
                else
                {
                    target.lp += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[9] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[1] = this.usingAmounts[i];
                    }
                }
            }

            // LHP always hits the target. LP absorbs the amount first and any excess spills into
            // HP. Example: target lp 3 with amount -5 logs -2 in the HP slot and -3 in the LP
            // slot, then hp drops by 2 and lp becomes 0.
            if (this.game.cardUsNames[i].equals("LHP"))
            {
                // The test is strict, so an amount that brings LP to exactly 0 stays in the
                // LP-only branch and HP is untouched.
                if (target.lp + this.usingAmounts[i] < 0)
                {
                    // The log entries are written before lp is zeroed because both read the
                    // current target.lp. Moving them below the zeroing would log the whole amount
                    // as HP loss and 0 for LP.
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[8] = target.lp + this.usingAmounts[i];
                        this.game.battleLog[9] = -target.lp;
                    }
                    else
                    {
                        this.game.battleLog[0] = this.usingAmounts[i] + target.lp;
                        this.game.battleLog[1] = -target.lp;
                    }

                    // HP gets the spill without a floor, so it can fall below 0 here. The cut-off
                    // check after the loop still counts any value of 0 or less.
                    target.hp += target.lp + this.usingAmounts[i];
                    target.lp = 0;
                }
                else
                {
                    target.lp += this.usingAmounts[i];
                    if (actor == this.game.player)
                    {
                        this.game.battleLog[9] = this.usingAmounts[i];
                    }
                    else
                    {
                        this.game.battleLog[1] = this.usingAmounts[i];
                    }
                }
            }
        }

        // Runs once after all effects. Reaching enemy hp 0 or less, or player hp 100 or more,
        // selects music 13 through this else branch. Otherwise, player hp 0 or less or enemy hp
        // 100 or more selects music 14. Example: enemy hp 0 and player hp 0 together make the
        // outer test false, so 13 wins.
        if (this.game.enemyFighter.hp > 0 && this.game.player.hp < 100)
        {
            // If neither inner cut-off is met, nothing about the music changes.
            if (this.game.player.hp <= 0 || this.game.enemyFighter.hp >= 100)
            {
                // musicId is set even when midiPlayer is null, so the chosen track is recorded
                // without being played.
                this.game.musicId = 14;
                if (this.game.midiPlayer != null)
                {
                    // The current track is paused and released before the new one starts.
                    this.game.midiPlayer.pause();
                    this.game.midiPlayer.release();
                    this.game.midiPlayer.play("/3.mid", false);
                }
            }
        }
        else
        {
            // Example: the enemy at hp 40 and the player at hp 100 fail the outer test, so this
            // branch runs even though the enemy is above 0.
            this.game.musicId = 13;
            if (this.game.midiPlayer != null)
            {
                this.game.midiPlayer.pause();
                this.game.midiPlayer.release();
                this.game.midiPlayer.play("/2.mid", false);
                return;
            }
        }
    }

    /**
     * Loads "card" + cardId, works out each effect's amount with the bonuses, stores the results
     * in game.cardUsNames, game.cardUsValues and this.usingAmounts, and previews them in
     * game.battleLog. Stats are not changed here except End, through extra tags 3 and 22;
     * applyUsings applies the amounts. Any exception is caught and printed, and whatever was
     * written before it stays in place.
     */
    public final void playCard(int cardId, Player2 actor, Player2 target)
    {
        // bonus collects the tag adjustments that enlarge or shrink every effect amount. baseBonus
        // is applied alongside it but holds 0 throughout this method.
        int bonus = 0;
        int baseBonus = 0;
        // Any actor other than game.player is treated as the enemy's turn. applyUsings later reads
        // game.currentFighter to pick the actor and target.
        if (actor == this.game.player)
        {
            this.game.currentFighter = this.game.player;
        }
        else
        {
            this.game.currentFighter = this.game.enemyFighter;
        }

        try
        {
            // This replaces the data payCost loaded. The trim calls below strip spaces, unlike
            // payCost's cost parse.
            this.game.cardData = this.game.extractTagged(this.game.cardArchive, "card" + cardId, "UTF-8");
            this.game.cardName = Game.getValueForKey(this.game.cardData, "CardName").trim();
            Game.getValueForKey(this.game.cardData, "CardDes").trim();
            // The value is discarded, but a non-numeric CardCate still throws here. The method
            // then jumps to the catch before cardUsCount and the arrays are replaced, so
            // applyUsings would still see the previous card's names and amounts.
            Integer.parseInt(Game.getValueForKey(this.game.cardData, "CardCate").trim());
            this.game.cardUsCount = Integer.parseInt(Game.getValueForKey(this.game.cardData, "CardUSNum").trim());
            if (this.game.cardUsNames != null)
            {
                this.game.cardUsNames = null;
            }

            // A count of 0 gives empty arrays, so the effect loop does nothing and applyUsings
            // changes no stat. A negative count throws NegativeArraySizeException, which the catch
            // swallows.
            this.game.cardUsNames = new String[this.game.cardUsCount];
            if (this.game.cardUsValues != null)
            {
                this.game.cardUsValues = null;
            }

            this.game.cardUsValues = new int[this.game.cardUsCount];
            if (this.usingAmounts != null)
            {
                this.usingAmounts = null;
            }

            // Only this instance's amounts are replaced. The other side's usingAmounts keep the
            // last card played through it.
            this.usingAmounts = new int[this.game.cardUsCount];
            this.game.cardEffectId = Integer.parseInt(Game.getValueForKey(this.game.cardData, "CardEffect").trim());

            // Tags 1 and 12 apply only on the player's turn and cancel each other out when both
            // are present.
            if (this.game.tags.contains("1") && actor == this.game.player)
            {
                ++bonus;
            }

            if (this.game.tags.contains("12") && actor == this.game.player)
            {
                --bonus;
            }

            // Order matters: tag 22 below reads bonus after tags 1, 12 and 5 have been added.
            // Example: tag 1 plus extra tag 5 on card 21 or higher give bonus 3, so tag 22 adds 4
            // to the player's End. Tag 3 fires only for the enemy, whose bonus is still 0 at that
            // point, so it always adds exactly 1. These End gains go straight to player.end and
            // are not recorded in game.battleLog.
            if (this.game.extraTags != null)
            {
                if (this.game.extraTags.contains("3") && actor == this.game.enemyFighter)
                {
                    this.game.player.end += 1 + bonus;
                }

                // Tag 5 raises only the player's bonus. Because tag 3 is checked earlier, tag 5
                // never affects the End that tag 3 grants.
                if (this.game.extraTags.contains("5") && actor == this.game.player)
                {
                    bonus += 2;
                }

                // Tags 13 and 14 cover enemy cards 10 to 21, and tags 18 and 19 cover cards from
                // 21 up. Card 21 falls in both ranges, so an enemy with tags 14 and 19 playing it
                // gets bonus 6.
                if (this.game.extraTags.contains("13") && actor == this.game.enemyFighter && cardId >= 10 && cardId <= 21)
                {
                    ++bonus;
                }

                if (this.game.extraTags.contains("14") && actor == this.game.enemyFighter && cardId >= 10 && cardId <= 21)
                {
                    bonus += 3;
                }

                if (this.game.extraTags.contains("18") && actor == this.game.enemyFighter && cardId >= 21)
                {
                    ++bonus;
                }

                if (this.game.extraTags.contains("19") && actor == this.game.enemyFighter && cardId >= 21)
                {
                    bonus += 3;
                }

                if (this.game.extraTags.contains("22") && actor == this.game.player && cardId >= 21)
                {
                    this.game.player.end += 1 + bonus;
                }
            }

            // Each pass reads one effect name and base value, adjusts the value, stores it for
            // applyUsings and previews it in battleLog.
            for (int i = 0; i <= this.game.cardUsCount - 1; ++i)
            {
                // Cards 0, 11 and 22 clear the bonus at the start of every pass, so all of their
                // effects keep their base values.
                if (cardId == 0 || cardId == 11 || cardId == 22)
                {
                    bonus = 0;
                }

                this.game.cardUsNames[i] = Game.getValueForKey(this.game.cardData, "CardUS" + i).trim();
                this.game.cardUsValues[i] = Integer.parseInt(Game.getValueForKey(this.game.cardData, "CardUSing" + i).trim());
                // For card 9, bonus is cleared once an m_LP effect is reached and is never
                // restored. Example: effects e_HP, m_LP, e_LP with bonus 2 become +2, +0 and +0.
                if (cardId == 9 && this.game.cardUsNames[i].equals("m_LP"))
                {
                    bonus = 0;
                }

                // The bonus grows the size of an amount in its own direction, and 0 counts as
                // positive. With bonus 2: 3 becomes 5, -4 becomes -6, and 0 becomes 2. A negative
                // bonus shrinks amounts and can flip them: -1 with bonus -2 becomes 1.
                if (this.game.cardUsValues[i] >= 0)
                {
                    this.game.cardUsValues[i] = this.game.cardUsValues[i] + baseBonus + bonus;
                }
                else
                {
                    this.game.cardUsValues[i] = this.game.cardUsValues[i] - baseBonus - bonus;
                }

                // applyUsings reads these copies, not game.cardUsValues.
                this.usingAmounts[i] = this.game.cardUsValues[i];

                // The whole array is printed on each pass, so entries after i still show 0.
                for (int j = 0; j <= this.game.cardUsValues.length - 1; ++j)
                {
                    System.out.println("CardUSing[" + j + "]" + this.game.cardUsValues[j]);
                }

                // The preview only writes battleLog. Both branches of the floor test write the
                // same raw amount to the same slot, so the preview matches what applyUsings logs
                // for this effect.
                if (this.game.cardUsNames[i].equals("m_Mat"))
                {
                    if (actor.mat + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[3] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[11] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[3] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[11] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_Mat"))
                {
                    if (target.mat + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[11] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[3] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[11] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[3] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("m_Tec"))
                {
                    if (actor.tec + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[2] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[10] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[2] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[10] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_Tec"))
                {
                    if (target.tec + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[10] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[2] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[10] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[2] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("m_Int"))
                {
                    if (actor.intel + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[6] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[14] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[6] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[14] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_Int"))
                {
                    if (target.intel + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[14] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[6] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[14] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[6] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("m_MP"))
                {
                    if (actor.mp + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[7] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[15] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[7] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[15] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_MP"))
                {
                    if (target.mp + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[15] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[7] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[15] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[7] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("m_Str"))
                {
                    if (actor.str + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[4] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[12] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[4] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[12] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_Str"))
                {
                    if (target.str + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[12] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[4] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[12] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[4] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("m_End"))
                {
                    if (actor.end + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[5] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[13] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[5] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[13] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_End"))
                {
                    if (target.end + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[13] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[5] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[13] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[5] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("m_HP"))
                {
                    if (actor.hp + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[0] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[8] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[0] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[8] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_HP"))
                {
                    // Example: the player previewing e_HP -4 writes -4 to battleLog[8], whatever
                    // the enemy's current hp.
                    if (target.hp + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[8] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[0] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[8] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[0] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("m_LP"))
                {
                    if (actor.lp + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[1] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[9] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[1] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[9] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("e_LP"))
                {
                    if (target.lp + this.game.cardUsValues[i] <= 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[9] = this.game.cardUsValues[i];
                        }
                        else
                        {
                            this.game.battleLog[1] = this.game.cardUsValues[i];
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[9] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[1] = this.game.cardUsValues[i];
                    }
                }
                else if (this.game.cardUsNames[i].equals("LHP"))
                {
                    // The split uses target.lp as it is now, while applyUsings recomputes it from
                    // target.lp at apply time. The two agree only if nothing changes that LP in
                    // between, including an earlier e_LP effect on the same card.
                    if (target.lp + this.game.cardUsValues[i] < 0)
                    {
                        if (actor == this.game.player)
                        {
                            this.game.battleLog[8] = target.lp + this.game.cardUsValues[i];
                            this.game.battleLog[9] = -target.lp;
                        }
                        else
                        {
                            this.game.battleLog[0] = this.game.cardUsValues[i] + target.lp;
                            this.game.battleLog[1] = -target.lp;
                        }
                    }
                    else if (actor == this.game.player)
                    {
                        this.game.battleLog[9] = this.game.cardUsValues[i];
                    }
                    else
                    {
                        this.game.battleLog[1] = this.game.cardUsValues[i];
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The method returns normally after a failure, so callers cannot tell that the card
            // was only partly loaded.
            e.printStackTrace();
        }
    }

    /**
     * Drops the effect amounts of the card last played through this side, as before any play.
     */
    public final void reset()
    {
        this.usingAmounts = null;
    }

    /**
     * Works out the card's cost, checks it against the matching pool, and deducts it from the
     * payer when it fits, recording the negative cost in game.battleLog. Returns false and charges
     * nothing when the pool is short, when card 9 is played with LP below 4, or when cardId is
     * above 33. It also replaces game.cardData with this card's data.
     */
    public final boolean payCost(Player2 payer, Player2 target, int cardId)
    {
        // The sum of all matching tag adjustments. Example: the player with cost tags 4 and 9
        // playing card 5 gets -2 + 2 = 0.
        int costModifier = 0;
        // game.cardData is replaced even when the method later returns false. If the card has no
        // CardConsum key, the parse below throws and is caught.
        this.game.cardData = this.game.extractTagged(this.game.cardArchive, "card" + cardId, "UTF-8");
        if (this.game.costTags != null)
        {
            // Tag 4 lowers the player's cost for every card, in all three pools.
            if (this.game.costTags.contains("4") && payer == this.game.player)
            {
                costModifier -= 2;
            }

            // Tags 8 and 9 only cover cards 0 to 10, the Mat-paid range.
            if (this.game.costTags.contains("8") && payer == this.game.enemyFighter && cardId >= 0 && cardId <= 10)
            {
                costModifier -= 2;
            }

            if (this.game.costTags.contains("9") && payer == this.game.player && cardId >= 0 && cardId <= 10)
            {
                costModifier += 2;
            }
        }

        if (this.game.extraTags != null)
        {
            // These bounds are strict, so card 10 is never adjusted by tags 13 or 14 here, and
            // card 21 is adjusted by 13 and 14 but not by 18 or 19.
            if (this.game.extraTags.contains("13") && payer == this.game.enemyFighter && cardId > 10 && cardId <= 21)
            {
                --costModifier;
            }

            if (this.game.extraTags.contains("14") && payer == this.game.enemyFighter && cardId > 10 && cardId <= 21)
            {
                costModifier += 2;
            }

            if (this.game.extraTags.contains("18") && payer == this.game.enemyFighter && cardId > 21)
            {
                --costModifier;
            }

            if (this.game.extraTags.contains("19") && payer == this.game.enemyFighter && cardId > 21)
            {
                costModifier += 2;
            }
        }

        // This branch also takes any negative cardId.
        if (cardId <= 10)
        {
            try
            {
                // There is no trim here, so a value with surrounding spaces fails to parse.
                // cardConsum then keeps whatever an earlier call left in game, and that stale cost
                // is what gets checked and charged.
                this.game.cardConsum = Integer.parseInt(Game.getValueForKey(this.game.cardData, "CardConsum"));
                // The cost never goes below 0. Example: base 1 with modifier -2 gives 0, and base
                // 5 with modifier -2 gives 3.
                if (this.game.cardConsum + costModifier >= 0)
                {
                    this.game.cardConsum += costModifier;
                }
                else
                {
                    this.game.cardConsum = 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // An exact match passes: mat 3 against cost 3 leaves mat at 0.
            if (payer.mat < this.game.cardConsum)
            {
                return false;
            }
            else if (cardId == 9 && payer.lp < 4)
            {
                return false;
            }
            else
            {
                payer.mat = payer.mat - this.game.cardConsum;
                if (payer == this.game.player)
                {
                    // If playCard later runs for a card with an m_Mat effect, it writes this same
                    // slot and replaces the cost entry.
                    this.game.battleLog[3] = -this.game.cardConsum;
                }
                else
                {
                    this.game.battleLog[11] = -this.game.cardConsum;
                }

                return true;
            }
        }
        else if (cardId > 10 && cardId <= 21)
        {
            try
            {
                this.game.cardConsum = Integer.parseInt(Game.getValueForKey(this.game.cardData, "CardConsum"));
                if (this.game.cardConsum + costModifier >= 0)
                {
                    this.game.cardConsum += costModifier;
                }
                else
                {
                    this.game.cardConsum = 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Cards 11 to 21 are paid from End, with the same exact-match rule as Mat.
            if (payer.end < this.game.cardConsum)
            {
                return false;
            }
            else
            {
                payer.end = payer.end - this.game.cardConsum;
                if (payer == this.game.player)
                {
                    // The negative cost goes to slot 5 for the player and 13 for the enemy. An End
                    // effect previewed later for the same side replaces it.
                    this.game.battleLog[5] = -this.game.cardConsum;
                }
                else
                {
                    this.game.battleLog[13] = -this.game.cardConsum;
                }

                return true;
            }
        }
        else if (cardId > 21 && cardId <= 33)
        {
            try
            {
                this.game.cardConsum = Integer.parseInt(Game.getValueForKey(this.game.cardData, "CardConsum"));
                if (this.game.cardConsum + costModifier >= 0)
                {
                    this.game.cardConsum += costModifier;
                }
                else
                {
                    this.game.cardConsum = 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Cards 22 to 33 are paid from MP.
            if (payer.mp < this.game.cardConsum)
            {
                return false;
            }
            else
            {
                payer.mp = payer.mp - this.game.cardConsum;
                if (payer == this.game.player)
                {
                    // The negative cost goes to slot 7 for the player and 15 for the enemy.
                    this.game.battleLog[7] = -this.game.cardConsum;
                }
                else
                {
                    this.game.battleLog[15] = -this.game.cardConsum;
                }

                return true;
            }
        }
        else
        {
            return false;
        }
    }
}
