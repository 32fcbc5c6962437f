	/**
	 * Loads a hero's configuration text from the game's archive under the tag "hero" plus the id,
	 * and parses its numeric and text fields. It then files the id, as a string, into one of four
	 * game lists chosen by NeedRound values 0 to 3.
	 */
	public final class Hero
	{
	
		// 卡牌的唯一ID
		public int heroId = 0;
		
		// 在第几局后该卡牌可以生效使用
		public int needRound = 0;
		
		// 卡牌具体配置的字符串
		public String heroData = null;
		
		public Hero (Game game, int heroId)
		{
		
			this.heroId = heroId;
			heroData = game.extractTagged (game.heroArchive, "hero" + heroId, "UTF-8");
			
		
			try
			{
			
				// A non-numeric field makes parseInt throw, so the id is filed in no list.
				int heroMian = Integer.parseInt (Game.getValueForKey (heroData, "Heromian").trim ());
				String heroName = Game.getValueForKey (heroData, "HeroName").trim ();
				String heroDes = Game.getValueForKey (heroData, "HeroDes").trim ();
				int Herohero = Integer.parseInt (Game.getValueForKey (heroData, "Herohero").trim ());
				int Herodoctor = Integer.parseInt (Game.getValueForKey (heroData, "Herodoctor").trim ());
				int Heroclever = Integer.parseInt (Game.getValueForKey (heroData, "Heroclever").trim ());
			
				// This value is not trimmed, so surrounding whitespace also throws.
				needRound = Integer.parseInt (Game.getValueForKey (heroData, "NeedRound"));
			
			
			
				// Values outside 0 to 3 are stored but filed nowhere.
				if (needRound == 0)
				{
					game.playerList.add (String.valueOf (this.heroId));
				}
			
				else if (needRound == 1)
				{
					game.tags.add (String.valueOf (this.heroId));
				}
				else if (needRound == 2)
				{
					game.costTags.add (String.valueOf (this.heroId));
				}
				else if (needRound == 3)
				{
					game.extraTags.add (String.valueOf (this.heroId));
				}
		
			}
			catch (Exception e)
			{
				e.printStackTrace ();
				return;
			}
	
		}
		
	}
