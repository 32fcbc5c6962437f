	public final class Hero
	{
	
		// 卡牌的唯一ID
		public int heroId = 0;
		
		// 在第几局后该卡牌可以生效使用
		public int needRound = 0;
		
		// 卡牌具体配置的字符串
		public String heroData = null;
		
		/**
		 * Loads the "hero" + heroId entry and parses its fields. If any field fails to parse, the
		 * hero is left out of every round list.
		 */
		public Hero (Game game, int heroId)
		{
		
			this.heroId = heroId;
			heroData = game.readEntry (game.heroTable, "hero" + heroId, "UTF-8");
			
		
			try
			{
			
				int heroMian = Integer.parseInt (Game.getField (heroData, "Heromian").trim ());
				String heroName = Game.getField (heroData, "HeroName").trim ();
				String heroDes = Game.getField (heroData, "HeroDes").trim ();
				int Herohero = Integer.parseInt (Game.getField (heroData, "Herohero").trim ());
				int Herodoctor = Integer.parseInt (Game.getField (heroData, "Herodoctor").trim ());
				int Heroclever = Integer.parseInt (Game.getField (heroData, "Heroclever").trim ());
			
				// Unlike the fields above, this value is not trimmed, so it must hold only digits.
				needRound = Integer.parseInt (Game.getField (heroData, "NeedRound"));
			
			
			
				// Only values 0 to 3 are listed; any other NeedRound is kept but added to no round
				// list.
				if (needRound == 0)
				{
					game.round0List.add (String.valueOf (this.heroId));
				}
			
				else if (needRound == 1)
				{
					game.round1List.add (String.valueOf (this.heroId));
				}
				else if (needRound == 2)
				{
					game.round2List.add (String.valueOf (this.heroId));
				}
				else if (needRound == 3)
				{
					game.round3List.add (String.valueOf (this.heroId));
				}
		
			}
			catch (Exception e)
			{
				e.printStackTrace ();
				return;
			}
	
		}
		
	}
