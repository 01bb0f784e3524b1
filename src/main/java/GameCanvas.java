/*
 * Draws every screen of the MIDlet outside the game itself, choosing what to draw from the static
 * OneManArmy.state, and turns key presses into new states. paint switches on that state. Some
 * states show a wait screen, then release and reload images, the MIDI player and the saved game,
 * and move on to another state. Others draw the main and pause menus, paged help text, the local
 * top-five table and an online leaderboard. keyPressed moves the cursors and indexes that paint
 * reads (selectedIndex, active, textPage, darajaindex, ovoz) and calls handleSelect, which sets
 * the next state or hands the display to the game session or a form. The leaderboard is filled
 * over HTTP, either on a background thread by loadScoreTable or directly by fetchScores and
 * parseResponse.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;


public final class GameCanvas extends Canvas {

	/**
	 * Owner of this canvas, supplying the display, font, screen size, sound flag, game session and
	 * input forms used throughout.
	 */
	OneManArmy midlet;
	int timer_cnt;
	/**
	 * Page count of the text last passed to drawTextPage, recomputed on every call.
	 */
	private int pageCount;
	private Image img_loading;
	private Image img_intro;
	/**
	 * Menu background, created only in reload and cleared by releaseResources.
	 */
	private Image bg;
	private Image img_sound;

	private Image logo;
	private Image volumeFrame;
	private Image volumeBar;
	/**
	 * One-based page shown by drawTextPage. handleSelect resets it to 0, which the next paint
	 * clamps back to 1.
	 */
	private int textPage;
	/**
	 * Frame counter for the progress bar and splash timers. It steps by 5 and resets at 120, so it
	 * stays within byte range.
	 */
	private byte delta;
	/**
	 * Set when * opens the score-submit or name form from states 11 or 13, and cleared when #
	 * records a score in state 13.
	 */
	boolean yuk;
	/**
	 * When true, state 20 skips the help text and returns straight to the game session. State 15
	 * sets it, and the new-game choices clear it.
	 */
	private boolean igra;

	/**
	 * Names for six score slots. Slots 0..4 hold the kept top five, and slot 5 takes a new entry
	 * before it moves up.
	 */
	String achko_arr_str[] = {"A","B","C","D","E","F"};
	/**
	 * Scores matching achko_arr_str slot for slot. State 23 shows only slots 0..4.
	 */
	int achko_arr_int[] = new int[6];
	
	/**
	 * Main menu labels. The text of item 0 is rewritten by the reload states and read by
	 * handleSelect to choose between starting and resuming. Item 2's text doubles as the sound
	 * toggle. Items 1, 3, 4, 5 and 6 lead to states 21, 23, 24, 25 and 26.
	 */
	private String menuItems[] = { "O'yin", "Qo'llanma", "Ovoz bor", "Achkolar", "Dunyo achkosi", "O'yin haqida", "Chiqish"};
    	
	/**
	 * Pause menu labels for state 100, picked by active and acted on in handleSelect's switch.
	 */
	private String pauseItems[] = { "Davomidan", "Yangi o'yin", "Bosh menyu", "Chiqish"};
   
	/**
	 * Rebuilt by each text screen on every paint, then passed to drawTextPage.
	 */
	private String[] textLines;

// O'yin bilan tegishli bo'lgan variablelar-----------------------------------------------
	
	private int selectedIndex = 0;
	/**
	 * Cursor in the pause menu. UP and DOWN wrap it over 0..3.
	 */
	private int active = 0;
	int shownScreen;	// 2 while the play is shown, 0 after a reload
	/**
	 * LEFT and RIGHT keep it within 0..5, so ovoz*20 gives a VolumeControl level of 0..100.
	 */
	private int ovoz = 5 ; //ovozni balandligi
	/**
	 * Cycled over 0..2 by UP and DOWN in state 7777.
	 */
	private int cnt;
	/**
	 * Entry count read by parseResponse from the text after the first '{' of the reply.
	 */
	private int entryCount = 0;
	/**
	 * Name buffers returned by loadScoreTable, one per "~~"-separated record, read by state 255.
	 */
	private StringBuffer[] tableNames;
	/**
	 * Score buffers that loadScoreTable appends into. Slot 0 stays empty, and scores start at slot
	 * 1.
	 */
	private StringBuffer[] tableScores;
	/**
	 * Header taken from the first leaderboard record. Null means no header, and state 255 then
	 * shows records from 0.
	 */
	private String darajatop;
	/**
	 * Entries of parseResponse with their backslash-u escapes turned into characters, sized
	 * entryCount.
	 */
	private String[] decodedEntries;
	/**
	 * Raw entries cut from the reply by parseResponse, before decoding.
	 */
	private String[] rawEntries;

	/**
	 * Copied from the name form before each request, as an empty string when the field is absent.
	 */
	private String playerName;
	private String playerEmail;
	
	/**
	 * Taken from the player in reload. State 2 sets its level on every paint.
	 */
	private  VolumeControl volumeControl;
	
	/**
	 * Whole reply read by fetchScores. parseResponse then cuts records off its front.
	 */
	private String returnStr;
	
	private String strURL;

	/**
	 * Connection held by fetchScores between opening and its finally block.
	 */
	private HttpConnection connection;
	
	// media uchun
    	private Player player;

    	private InputStream midiStream;

	/**
	 * Scroll offset of the leaderboard in state 255. UP and DOWN keep it within 0..5, and
	 * handleSelect resets it to 0.
	 */
	private int darajaindex = 0;
		
	
// KODLAR 	-----------------------------------------------

	public GameCanvas(final OneManArmy midlet) {
		this.midlet = midlet;

		// All startup resources are loaded in one try, so a failure leaves every later field in
		// the block null. volumeControl is not fetched here but in reload.
		try {
			
				img_loading = Image.createImage("/loading.png");
				img_intro = Image.createImage("/intro.png");
				img_sound = Image.createImage("/sound.png");
				logo = Image.createImage("/menu0.png");
				volumeFrame = Image.createImage("/vol0.png");
				volumeBar = Image.createImage("/vol1.png");
				midiStream = this.getClass().getResourceAsStream( "/intro.mid");
		        player = Manager.createPlayer(midiStream, "audio/midi");
		        player.realize();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops most image references and closes the player before reload. logo, volumeFrame and
	 * volumeBar are kept. reload recreates only bg and the player, so the loading, intro and sound
	 * images stay null after the first release.
	 */
	public final void releaseResources() {
		img_loading = null;
		img_intro = null;
		bg = null;
		midiStream = null;
		if (player != null)
			player.close();
		player = null;
		img_sound = null;
		System.gc();
	}

	/**
	 * Loads the saved session, then builds a fresh MIDI player and the menu background. Paint
	 * states call it after showing the wait screen.
	 */
	private void reload() {

		final GameSession gamesession = midlet.gameSession;
		try {
			gamesession.load();
			System.gc();
		} catch (final Exception exception) {
			System.out.println("Yuklanishda xatolik" + exception);
		}
		// This line sits outside the try, so ready becomes true even when load threw.
		gamesession.ready = true;
		try {
			// State 15 comes here without releaseResources, so the old player is closed here too.
			if (player != null)
				player.close();
			midiStream = this.getClass().getResourceAsStream( "/intro.mid");
	        player = Manager.createPlayer(midiStream, "audio/midi");
	        player.realize();
	        // The volume control comes from the new player, so it must be fetched again after
	        // every reload.
	        volumeControl = (VolumeControl) player.getControl("VolumeControl");
	        bg = Image.createImage("/menubg.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void paint(final Graphics g) {
		g.setFont(midlet.font);
		g.setColor(0, 0, 0);
		// Clears a fixed 320x320 area, the same area refresh repaints, before any state draws.
		g.fillRect(0, 0, 320, 320);

		switch (OneManArmy.state) {
		case 9999:	
		    loadingpic(g);
		    // Old images are dropped and the old player closed before reload creates new ones, so the
		    // old set can be collected first.
		    releaseResources();
		    reload();
		    // The text of item 0 is how handleSelect later tells a restart from a resume.
		    menuItems[0]="Qaytadan o'ynash";
		    shownScreen=0;
		    OneManArmy.state=910;
		    // Brings this canvas back to the front, since a reload state may be entered while
		    // another displayable is shown.
		    midlet.display.setCurrent(midlet.gameCanvas);
		    break;
		    
		// Shows only the wait screen. Nothing here leaves this state.
		case 999:
			loadingpic(g);
			break;
			
		// Timed white screen. delta grows by 5 per paint, so after 24 paints it reaches 120 and
		// moves to state 20.
		case 88888:
		    
		    g.setColor(255, 255, 255);
		    g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
		    g.drawImage(null, (midlet.screenWidth) / 2, (midlet.screenHeight)/2, Graphics.HCENTER|Graphics.VCENTER);
		    delta +=5;
		    if (delta >= 120)
		        {
			     delta =0;
			     OneManArmy.state = 20;
		        }
		    break;
		// Same reload sequence as state 16, ending at the post-game prompt, state 13.
		case 19:
		    loadingpic(g);
		    releaseResources();
		    reload();
		    menuItems[0]="Qaytadan o'ynash";
		    shownScreen=0;
		    OneManArmy.state=13;
		    midlet.display.setCurrent(midlet.gameCanvas);
		    break;
		
		// Here reload runs before the wait text is drawn, and the sequence ends at state 9, whose
		// FIRE key leads to 13.
		case 17:
			    
			    releaseResources();
			    reload();
			    loadingpic(g);
			    menuItems[0]="Qaytadan o'ynash";
			    OneManArmy.state=9;
			    shownScreen=0;
			    midlet.display.setCurrent(midlet.gameCanvas);
			    break;	
			
		// The label "Davomidan" makes item 0 resume the current session rather than start a new
		// one.
		case 18:
			loadingpic(g);
			releaseResources();
			reload();
			menuItems[0]="Davomidan";
			OneManArmy.state=13;
			shownScreen=0;
			midlet.display.setCurrent(midlet.gameCanvas);
			break;

		case 16:

			loadingpic(g);
			releaseResources();
			reload();
			menuItems[0]="Qaytadan o'ynash";
			OneManArmy.state=13;
			shownScreen=0;
			midlet.display.setCurrent(midlet.gameCanvas);
			
			break;

		// Reloads without releasing and sets igra, so a later state 20 returns straight to the
		// game session. It ends at the main menu.
		case 15:

			loadingpic(g);
			reload();
			menuItems[0]="Davomidan";
			igra=true;
			active=0;
			shownScreen=0;
			OneManArmy.state=2;
			midlet.display.setCurrent(midlet.gameCanvas);
			break;

		// Progress bar: a 120-pixel frame centred near the bottom, filled red delta pixels wide.
		// For example, delta 60 fills half. After 24 paints it moves to the sound question, state
		// 101.
		case 0:
			g.setColor(255, 255, 255);
	    		g.fillRect(0, 0, midlet.screenWidth, 320);
	    		g.drawImage(img_loading, (midlet.screenWidth) / 2, (midlet.screenHeight)/2, Graphics.HCENTER|Graphics.VCENTER);
	    		g.setColor(255, 255, 255);
	    		g.fillRect(midlet.screenWidth/2-60, midlet.screenHeight-20,  120, 10);
	    		g.setColor(255, 0, 0);
	    		g.fillRect(midlet.screenWidth/2-60, midlet.screenHeight-20,  delta, 10);
	    		g.setColor(0, 0, 0);
	    		g.drawRect(midlet.screenWidth/2-60, midlet.screenHeight-20,  120, 10);
	    		delta +=5;
	    		if (delta >= 120)
	    		{
	    			delta =0;
	    			OneManArmy.state = 101;
	    		}
	    		break;
			
	    	// Same 24-paint timer as state 88888, but it leads to the intro, state 1.
	    	case 8888:
		    
		    g.setColor(255, 255, 255);
		    g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
		    g.drawImage(null, (midlet.screenWidth) / 2, (midlet.screenHeight)/2, Graphics.HCENTER|Graphics.VCENTER);
		    delta +=5;
		    if (delta >= 120)
		    {
			    delta =0;
			    OneManArmy.state = 1;
		    }
		    break;
		    
		// Intro picture, with music unless muted. FIRE or * sends handleSelect to state 11112.
		case 1:
			if (midlet.soundMuted==0){
			
				try {
					player.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(img_intro, 0, 0,  Graphics.LEFT
					| Graphics.TOP);
			
			break;

		// Main menu. Music starts unless soundMuted is set.
		case 2:
			if (midlet.soundMuted==0){
			
				try {
					player.start();
				} catch (Exception ignored) {
				}
			}
			g.drawImage(bg, 0, 0,  Graphics.LEFT
					| Graphics.TOP);
			// Each item is a 20-pixel row from y 115, alternating two greys. The selected row is
			// red, so item 3 fills y 175..194.
			for (int menu_item_i = 0; menu_item_i < menuItems.length; menu_item_i++) {
                		
                		if ( menu_item_i % 2 == 0)
                            g.setColor(53, 53, 53);
                		else
                			g.setColor(40, 40, 40);
                		if (menu_item_i == selectedIndex)
                			{g.setColor(116, 0, 0);
						midlet.textRenderer.setStyle(1);
                		}
                		g.fillRect(0, 115+menu_item_i*20, midlet.screenWidth, 20);
                        midlet.textRenderer.drawText(g, menuItems[menu_item_i],
					10 , 110+menu_item_i*20+4, Graphics.LEFT | Graphics.TOP);
                        
                    }
			 System.out.println(ovoz);
			  
			  // Applied on every paint, so LEFT and RIGHT take effect at the next repaint. For
			  // example, ovoz 3 gives level 60.
			  volumeControl.setLevel(ovoz*20);
			  if (midlet.soundMuted==0){
				  g.drawImage(volumeFrame, 79, 155,  Graphics.LEFT
							| Graphics.TOP);
			  // The clip shows 5*ovoz pixels (0..25) of volumeBar over volumeFrame as a bar. It is reset
			  // right after so later drawing is not cut.
			  g.setClip(88, 156, 5*ovoz, 15);
			  g.drawImage(volumeBar, 88, 156,  Graphics.LEFT
							| Graphics.TOP);
			  g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
			  }
			  // Logo anchored to the top-right corner.
			  g.drawImage(logo, midlet.screenWidth , 0,  Graphics.RIGHT
						| Graphics.TOP);
			break;
			
			
		// Starts a new game: stops the menu music, resets the session to level 1 with score 0 and
		// 20 enemies, and shows the session.
		case 7778:
			if (midlet.soundMuted==0){
				
				try {
					player.stop();
				} catch (Exception e) {
				}
			}
			midlet.scoreSubmitForm.waiting++;
			g.setColor(255, 255, 255);
			g.drawString("KUTING...", midlet.screenWidth/2, midlet.screenHeight/2-15, Graphics.HCENTER | Graphics.TOP);
			midlet.gameSession.level =1;
			midlet.gameSession.score =0;
			midlet.gameSession.enemiesLeft =20;
			shownScreen=2;
			midlet.display.setCurrent(midlet.gameSession);
			break;
			
		// Help text before a game, or a direct return to the session when igra is set. FIRE here
		// goes to 7778.
		case 20:
			if (!igra)
			{
				if (midlet.soundMuted==0){
					
					try {
						player.start();
					} catch (Exception e) {
					}
				}

			g.drawImage(bg, 0, 0,  Graphics.LEFT
					| Graphics.TOP);

			textLines = new String[] { "Bu o'yinda 6 ta", "yo'li bor.Birinchisi", "osonroq,keyingilariga",
					"o'tganingiz sari", "qiyinlashib boradi.", "Lekin o'ynasa bo'ladi.", "Unchalik qiyin emas.",
					"Bu o'yinda faqat", "bir o'zingiz o'ynaysiz.", "Sheriklaringiz", "bo'lmaydi.", ""};

			// Twelve lines with a page size of 13 fit on one page, so no arrows are drawn.
			drawTextPage(g, textLines, 20, 90, 13, 15, 1);
			g.drawImage(logo, midlet.screenWidth , 0,  Graphics.RIGHT
				| Graphics.TOP);
			}
			else
			{
				shownScreen=2;
				midlet.display.setCurrent(midlet.gameSession);
			}
			break;

		// Key guide. # or FIRE returns to the menu.
		case 21:
			if (midlet.soundMuted==0){
				
				try {
					player.start();
				} catch (Exception e) {
				}
				
			}
			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);
			midlet.textRenderer.setStyle(1);
			g.setColor(116, 0, 0);
			g.fillRect(0, 80, midlet.screenWidth, 20);
			midlet.textRenderer.drawText(g, menuItems[1],
				20,80, Graphics.LEFT | Graphics.TOP);
			g.setColor(0, 0, 0);
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth, 15);
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g, "Orqaga(#)", midlet.screenWidth, midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);
			textLines = new String[] { "Bu o'yinni o'ynash uchun", "2,4,6,8 va 5 tugmalari bilan", "o'ynaladi.2-tepaga,",
					"4-chapga,6-o'ngga,", "8-pastga va", "5-tugmasi dushmanga", "qarata o'q otadi.", ""};

			drawTextPage(g, textLines, 20, 110, 13, 17, 1);
			break;

		// Local top-five table.
		case 23: 
			if (midlet.soundMuted==0){
				
				try {
					player.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);
			g.setColor(116, 0, 0);
			g.fillRect(0, 80, midlet.screenWidth, 20);
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g, menuItems[3],
					midlet.screenWidth/2
				,80, Graphics.HCENTER | Graphics.TOP);
			g.setColor(153,153,153);
			g.fillRect(25, 105, 190, 150);
			// Three black and three grey 22-pixel stripes interleave from y 115. The black ones
			// are at 115, 159 and 203, and the grey ones at 137, 181 and 225.
			for (int iv = 0; iv < 3; iv++) {
				g.setColor(0,0,0);
				g.fillRect(35, 115+iv*44, 170, 22);
			}
			for (int iv = 0; iv < 3; iv++) {
				g.setColor(91,91,91);
				g.fillRect(35, 115+iv*44+22, 170, 22);
			}
			int row_y = 141;
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g, "Daraja", 40, 115, Graphics.LEFT | Graphics.TOP);
			midlet.textRenderer.drawText(g, "Achko", 90, 115, Graphics.LEFT | Graphics.TOP);
			// Ranks 1..5 come from slots 0..4, drawn 22 pixels apart from y 141. Slot 5 is the
			// incoming slot and is not drawn.
			for (int rank_i = 0; rank_i < achko_arr_int.length - 1; rank_i++) {
				midlet.textRenderer.drawText(g, "" + (rank_i + 1), 50, row_y - 3, Graphics.LEFT | Graphics.TOP);
				midlet.textRenderer.drawText(g, "" + achko_arr_int[rank_i], 90, row_y - 3, Graphics.LEFT | Graphics.TOP);
				row_y += 22;
			}
			
			g.setColor(0, 0, 0);
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth, 15);		     		
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g,"Orqaga(#)" , midlet.screenWidth, midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);
			
			break;

		// Prompt before the online table. * runs handleSelect, which starts the download, and #
		// returns to the menu.
		case 24: 
			if (midlet.soundMuted==0){
				
				try {
					player.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);
			g.setColor(116, 0, 0);
			g.fillRect(0, 80, midlet.screenWidth, 20);
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g, menuItems[4],
					midlet.screenWidth/2
				,80, Graphics.HCENTER | Graphics.TOP);

			textLines = new String[] { "Siz bu yerda achkolaringizni",
					"global tarmoqqa qo'shishingiz",
					"mumkin."
					};
			drawTextPage(g, textLines, 20, 130, 10, 17, 1);
			g.setColor(0, 0, 0);
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth, 15);		     		
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g,"Davomidan(*)" , 5, midlet.screenHeight+1, Graphics.LEFT | Graphics.TOP);
			midlet.textRenderer.drawText(g,"Orqaga(#)" , midlet.screenWidth - 5, midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);
		    
			break;

		// About text. Eight lines with a page size of 9 fit on one page.
		case 25: 
			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);
			
			g.setColor(116, 0, 0);
			g.fillRect(0, 80, midlet.screenWidth, 20);
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g, menuItems[5],
					20,
					80, Graphics.LEFT | Graphics.TOP);

			textLines = new String[] { "Bu o'yin bir kishilik", "armiya haqida.",
					"marhamat o'ynab ko'ring.",
					"Bu o'yin SAMPLE GROUP sida", "tarjima qilindi. @", "www.team.example", "", "" };

			drawTextPage(g, textLines, 20, 120, 9, 17, 1);
			g.setColor(0, 0, 0);
			g.fillRect(0, midlet.screenHeight, midlet.screenWidth, 15);		     		
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g,"Orqaga(#)" , midlet.screenWidth, midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);
			
			break;
			
		// Stops the music and ends the MIDlet.
		case 26:
			if (midlet.soundMuted==0){
				
				try {
					player.stop();
				} catch (Exception e) {
				}
			}
			midlet.destroyApp(false);
			midlet.notifyDestroyed();
			break;

		// Post-game prompt. * opens the name form, and # records the session score in the local
		// table.
		case 13:	
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
			g.drawImage(bg, 0, 0, Graphics.LEFT | Graphics.TOP);

			textLines = new String[] { "Achkolaringiz bo'ysinishda", "O'tildi.", "", "", "", "", "Salom", "", "" };

			drawTextPage(g, textLines, 20, 100, 9, 15, 1);

				g.setColor(0, 0, 0);
				g.fillRect(0, midlet.screenHeight + 20 - 15, midlet.screenWidth, 15);
				midlet.textRenderer.setStyle(1);
				midlet.textRenderer.drawText(g, "Ha(*)", 5, midlet.screenHeight -15 + 3,
						Graphics.LEFT | Graphics.TOP);
				midlet.textRenderer.drawText(g, "Yo'q(#)", midlet.screenWidth - 5, midlet.screenHeight -15+ 3,
		        Graphics.RIGHT | Graphics.TOP);
	
			break;
			
		// Background only. FIRE moves to state 13.
		case 9: 
			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);

			break;
			
		// Pause menu. The item at active is drawn with style 0 and the others with style 1.
		case 100: 
			if (midlet.soundMuted==0){
				
				try {
					player.start();
				} catch (Exception e) {
				}
			}

			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);

			for (int menu_item_i = 0; menu_item_i < pauseItems.length; menu_item_i++) {
                		
                		if (menu_item_i != active) {
							midlet.textRenderer.setStyle(1);
						} else {
							midlet.textRenderer.setStyle(0);
						}
                		midlet.textRenderer.drawText(g, pauseItems[menu_item_i],
                				17 , 130 + menu_item_i*20+4, Graphics.LEFT | Graphics.TOP);
                		
                    }
		    break;
		 
		// Online leaderboard built from tableNames and tableScores.
		case 255:
			if (midlet.soundMuted==0){
				
				try {
					player.start();
				} catch (Exception e) {
				}
				
			}
			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);
			
			g.setColor(116, 0, 0);
			g.fillRect(0, 80, midlet.screenWidth, 20);
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g, menuItems[4],
					midlet.screenWidth/2
				,80, Graphics.HCENTER | Graphics.TOP);
			g.setColor(153,153,153);
			g.fillRect(25, 110-5, 190, 150);   

			for (int iv = 0; iv < 2; iv++) {
				g.setColor(0,0,0);
				g.fillRect(35, 110+iv*44+22*2, 170, 22);
			}

			for (int iv = 0; iv < 3; iv++) {
	            g.setColor(91,91,91);
				g.fillRect(35, 110+iv*44+22, 170, 22);
	        }
				// Rows start at y 122, and text is drawn 8 pixels lower at 130, 152 and so on, 22
				// apart.
				int rowY=110+12;
midlet.textRenderer.setStyle(1);
				int recordEnd;
				int record;
	if(darajatop!=null)

	{
				midlet.textRenderer.drawText(g, darajatop, 40, 110,
						Graphics.LEFT | Graphics.TOP);
		recordEnd=6;
		record=1;
	}
	else
	{
		recordEnd=5;
		record=0;
	}
				// score_i starts at 1 because tableScores[0] is never filled. With darajatop set,
				// record 0 is the header and rows use records 1..5; without it, records 0..4.
				// darajaindex stays within 0..5, so the highest index read is 10 in both arrays,
				// inside tableScores's 11 slots.
				for (int score_i = 1; record < recordEnd; record++, score_i++) {

					midlet.textRenderer.drawText(g, tableNames[record+darajaindex].toString(), 40, rowY+8,
							Graphics.LEFT | Graphics.TOP);
					midlet.textRenderer.drawText(g,  tableScores[score_i+darajaindex].toString(), 200, rowY+8,
							Graphics.RIGHT | Graphics.TOP);
					
					rowY+=22;

				}
				// "{" shows when the list is scrolled down, and "}" shows while darajaindex can
				// still grow up to 5.
				if (darajaindex>0)
				{
					midlet.textRenderer.drawText(g, "{", 130,midlet.screenHeight-12,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
			
				if (darajaindex<5)
				{
					midlet.textRenderer.drawText(g, "}", 130,midlet.screenHeight-12,
							Graphics.HCENTER | Graphics.TOP);
				}
				
		
			g.setColor(0, 0, 0);
			g.fillRect(0, midlet.screenHeight-15, midlet.screenWidth, 15);		     		
			midlet.textRenderer.setStyle(1);
			midlet.textRenderer.drawText(g,"Orqaga(#)" , midlet.screenWidth-5, midlet.screenHeight+1, Graphics.RIGHT | Graphics.TOP);
			
			break;
		
		// Sound question. * keeps sound and # mutes it, and both lead to the intro, state 1.
		case 101:
			g.setColor(255, 255, 255);
		    	g.fillRect(0, 0, midlet.screenWidth, 320);
		    	g.drawImage(img_sound, (midlet.screenWidth) / 2, (midlet.screenHeight)/2, Graphics.HCENTER | Graphics.VCENTER);
		    	g.setColor(0, 0, 0);
		    	g.fillRect(0, midlet.screenHeight, midlet.screenWidth, 20);
		    	midlet.textRenderer.setStyle(1);
		    	midlet.textRenderer.drawText(g,"Ha(*)" , 5, midlet.screenHeight, Graphics.LEFT | Graphics.TOP);
				
		    	midlet.textRenderer.drawText(g,"Yo'q(#)" , midlet.screenWidth - 5, midlet.screenHeight, Graphics.RIGHT | Graphics.TOP);
				break;
			
		// Leaving the intro: stops the music, rebuilds resources and opens the main menu.
		case 11112:
			if (midlet.soundMuted==0){
				
				try {
					player.stop();
				} catch (Exception e) {
				}
			}
			delta=0;	
			releaseResources();
			reload();
			OneManArmy.state=2;
			break;
			
		// Background only. FIRE moves to the post-game prompt, state 13.
		case 910:
			
			g.drawImage(bg, 0, 0,  Graphics.LEFT
				| Graphics.TOP);
			    break;
			
		default:
			break;
		}
		
		// Clears the strip below the 320-pixel area on every paint.
		g.setColor(0, 0, 0);
		g.fillRect(0, 320, 240,50);
		
	}
	
	
	/**
	 * Black screen with a centred wait message, used by the reload states before their slow work.
	 */
	private void loadingpic(final Graphics g)
	{
		g.setColor(0, 0, 0);
	    g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
	    g.setColor(255, 255, 255);
	    g.drawString("KUTING...", midlet.screenWidth/2, midlet.screenHeight/2-15, Graphics.HCENTER | Graphics.TOP);
	}
	
	/**
	 * Repaints the same 320x320 area that paint clears.
	 */
	public final void refresh() {
		this.repaint(0, 0, 320, 320);
	}

	/**
	 * Keys with a game action take the switch branches. Star, pound and soft keys usually have
	 * none, so they reach the default branch and are matched by raw code.
	 */
	public final void keyPressed(final int keyCode) {

		switch (getGameAction(keyCode)) {

		// Menus wrap: UP from item 0 goes to the last item (6 in menuItems).
		case Canvas.UP:
			if (OneManArmy.state == 2) {
			if (selectedIndex <= 0 )
			      {
				// selectedIndex is 0 here, so this sets it to the last index, 6.
				selectedIndex += menuItems.length - 1;
			      }
			    else{
			    	selectedIndex = selectedIndex - 1;
			    }
			} else if (OneManArmy.state == 100) {
				if (active <= 0)
			     {
			    	// active is 0 here, so this sets it to the last pause item, 3.
			    	active += pauseItems.length - 1;
			    	}
			    else 
			    {
			    	active = active - 1;
			    }
			}
			else if (OneManArmy.state == 255 ) {
				if (darajaindex>0)
				{
				darajaindex--;
				}
				}
			else if (OneManArmy.state == 7777) {
				// Cycles 2, 1, 0, 2 on repeated UP.
				if (cnt>0) {
					cnt--;
					}           
				else
				{
				cnt=2;
				}
				
			}
			else if (OneManArmy.state == 210 || OneManArmy.state == 21 || OneManArmy.state == 212||OneManArmy.state == 213 || OneManArmy.state == 214) {
				// textPage turns pages on text screens; drawTextPage clamps it.
				textPage--;
			}
			
			break;
		case Canvas.DOWN:
		
			if (OneManArmy.state == 2) {
				if ((selectedIndex >= menuItems.length - 1))
			      {
			        selectedIndex = 0;
			      } else {
			        selectedIndex += 1;
			      }
			}
			else if (OneManArmy.state == 100) {
				if ((active >= pauseItems.length - 1))
			      {
			        active = 0;
			      } else {
			        active += 1;
			      }
			}
			else if (OneManArmy.state == 255) {
				if (darajaindex<5)
				{
				darajaindex++;
				}
				}
			else if (OneManArmy.state == 7777) {
				if (cnt<2) {
					cnt++;
					}
				else
				{
					cnt=0;
				}
				
			}
			else if (OneManArmy.state == 210 || OneManArmy.state == 21 || OneManArmy.state == 212||OneManArmy.state == 213 || OneManArmy.state == 214) {
				textPage++;
			}			
			break;
			
		case Canvas.LEFT:
		
			// Volume changes whenever the main-menu cursor rests on the sound item, whatever the
			// state.
			if (selectedIndex == 2) {
				if (ovoz>0)
				{
				
				ovoz--;
				}
			}
			break;
		case Canvas.RIGHT:
			
			if (selectedIndex == 2) {
				if (ovoz<5)
				{
				
				ovoz++;
				}
			}

			break;
		
		case Canvas.FIRE:
			// FIRE does nothing in states 10, 7, 11 and 13, moves 9 to 13, and otherwise acts like
			// selection.
			if (OneManArmy.state == 10 || OneManArmy.state == 7 || OneManArmy.state == 13 || OneManArmy.state == 11 || OneManArmy.state == 9)
			{
				if (OneManArmy.state == 9)
				{
					OneManArmy.state = 13;
					midlet.display.setCurrent(midlet.gameCanvas);
				}
			}
			else
				handleSelect();
			break;
          
		default:
			// KEY_STAR and KEY_POUND match the (*) and (#) labels. The other codes in each list
			// are handled the same way.
			if ((keyCode == -21) || (keyCode ==Canvas.KEY_STAR) || (keyCode==21) || (keyCode==-6))
            {								

            	// In states 11 and 13, * opens a form instead of calling handleSelect.
            	if (OneManArmy.state == 11)
            	{
            		yuk=true;
            		midlet.display.setCurrent(midlet.scoreSubmitForm);
            	}
            	else if (OneManArmy.state == 13)
    			{
    				yuk=true;
    				midlet.display.setCurrent(midlet.nameForm);
    			}
            	if (OneManArmy.state != 10 && OneManArmy.state != 7 && OneManArmy.state != 13 && OneManArmy.state != 11)
            		handleSelect();
            }
            if ((keyCode == -22) || (keyCode ==Canvas.KEY_POUND) || (keyCode==22) || (keyCode==-7))
            {								

            	// # leaves every information screen for the main menu.
            	if (OneManArmy.state == 24 || OneManArmy.state == 21 || OneManArmy.state == 23 || OneManArmy.state == 25||OneManArmy.state == 255) 
				{
            		OneManArmy.state=2;
					
				}
           
            else if (OneManArmy.state == 101) { 		
				
				// The label is changed too, so handleSelect's sound toggle later reads the menu as
				// muted.
				menuItems[2] ="Ovoz yo'q";
				midlet.soundMuted =1;
				OneManArmy.state=1;
				
			}
            else if (OneManArmy.state == 13) 
			{	
            	yuk = false;
				achko_arr_int[5] = midlet.gameSession.score;
				
				int newScore = midlet.gameSession.score;
				// A score equal to or above any of the five kept scores qualifies. For example,
				// with {50,40,30,20,10} a new 35 goes into slot 5, swaps past 10, 20 and 30, and
				// stops below 40, giving {50,40,35,30,20}. A tie with slot 4 passes this test but
				// makes no swap, so it stays in slot 5.
				if (newScore>=achko_arr_int[0] || newScore>=achko_arr_int[1] || newScore>=achko_arr_int[2]  
				|| newScore>=achko_arr_int[3] 
				|| newScore>=achko_arr_int[4] )
				{
					achko_arr_int[5] = midlet.gameSession.score;
					achko_arr_str[5] = midlet.nameForm.lastName;
					
					// The name form is cleared once its last name has been copied into slot 5.
					midlet.nameForm.clearValues();
					// The new score climbs over the lower ones, so slots 0..4 keep the five best.
					for (int i = 5; i > 0 && achko_arr_int[i] > achko_arr_int[i - 1]; i--) {
						int t = achko_arr_int[i];
						achko_arr_int[i] = achko_arr_int[i - 1];
						achko_arr_int[i - 1] = t;
						String s = achko_arr_str[i];
						achko_arr_str[i] = achko_arr_str[i - 1];
						achko_arr_str[i - 1] = s;
					}
				}
				OneManArmy.state = 2;
				midlet.display.setCurrent(midlet.gameCanvas); 
			}
            }
           break;
        }
            }
	
	
	 private void handleSelect()
    {
	// On any text or table screen, selection returns to the main menu.
	if (OneManArmy.state == 23 || OneManArmy.state == 21 || OneManArmy.state == 25||OneManArmy.state == 211|| OneManArmy.state == 212||OneManArmy.state == 213|| OneManArmy.state == 214||OneManArmy.state == 255) 
	{
		OneManArmy.state=2;
	}
	else if (OneManArmy.state == 101) { 		
		OneManArmy.state=1;
	}
	else if (OneManArmy.state == 1) { 		
		// Leaving the intro goes through state 11112, which reloads before the menu.
		OneManArmy.state=11112;
	}
	
	else if (OneManArmy.state == 20) { 		
		// From the help text, selection starts a game through state 7778.
		OneManArmy.state=7778;
	}
	
	 else if (OneManArmy.state == 2) {

			if (selectedIndex > 0 ) {
				// Item 2 toggles sound in place. Its current label decides the direction, and the
				// player is stopped or started to match.
				if (selectedIndex ==2 )
				{
					if(menuItems[2].equals("Ovoz bor"))
					{
						
						menuItems[2]="Ovoz yo'q";
						
						try {
							player.stop();
						} catch (Exception e) {}
						midlet.soundMuted =1;
					}
					else if(menuItems[2].equals("Ovoz yo'q"))
					{
						
						menuItems[2]="Ovoz bor";
						
						try {
							player.start();
						} catch (Exception e) {
						}
						midlet.soundMuted =0;
					}
				}
				else
				{
				// Menu index maps to a state by adding 20. For example, 3 gives 23 (local table)
				// and 6 gives 26 (exit).
				OneManArmy.state = selectedIndex + 20;
				}
				
			}

			else {

				// The labels are distinct, so at most one of these three tests matches. A restart
				// clears igra so state 20 shows the help text, and a resume stops the menu music
				// and restarts the paused session.
				if (menuItems[0].equals("Qaytadan o'ynash"))
				{
				igra = false;
				OneManArmy.state = 20;
				midlet.display.setCurrent(midlet.gameCanvas);
				}
				if (menuItems[0].equals("O'yin"))
				{
					OneManArmy.state = 20;
					midlet.display.setCurrent(midlet.gameCanvas);
				}
				if (menuItems[0].equals("Davomidan"))
				{ 
					if (midlet.soundMuted==0){
						
						try {
							player.stop();
						} catch (Exception e) {
						}
					}
					midlet.gameSession.paused = false;
					midlet.gameSession.resume();
					
					shownScreen=2;
					midlet.display.setCurrent(midlet.gameSession);
			}

			}

		}
		else if (OneManArmy.state == 24) {

			// tableScores needs 11 empty buffers before loadScoreTable runs, because that method
			// appends into them rather than creating them.
			this.tableScores = new StringBuffer[11];

			for(int u=0; u<this.tableScores.length;u++)
			this.tableScores[u]= new StringBuffer("");

			// The request blocks, so it leaves the event thread free; state 24 stays on the screen
			// until loadScoreTable sets 255.
			new Thread() {
				public void run() {
					tableNames = loadScoreTable();
				}
			}.start();

		}
		else if (OneManArmy.state == 240 ) {

			// Runs the request directly on the calling thread, unlike the state 24 path.
			fetchScores();

		} else if (OneManArmy.state == 100) {
			// Pause actions: 0 returns to the game, 1 starts over through the help text, 2 opens
			// the main menu, and 3 exits through state 26.
			switch (active) {

			case 0:
				if (midlet.soundMuted==0){
					
					try {
						player.stop();
					} catch (Exception e) {
					}
				}
				shownScreen = 2;
				midlet.display.setCurrent(midlet.gameSession);
				
				break;

			case 1:
				igra = false;
				OneManArmy.state = 20;
				midlet.display.setCurrent(midlet.gameCanvas);

				break;

			case 2:
				OneManArmy.state = 2;
				midlet.display.setCurrent(midlet.gameCanvas);

				break;

			case 3:
				OneManArmy.state = 26;

				break;

			default:
				break;
			}

		} 
		else if (OneManArmy.state == 910) {

			OneManArmy.state = 13;
			midlet.display.setCurrent(midlet.gameCanvas);

		} 

		// Every selection resets the leaderboard scroll and text page, whichever branch ran.
		darajaindex = 0;
		textPage = 0;
    }
		

		private void drawTextPage(final Graphics g, final String[] str, final int x, final int y, final int maxLines,
		        final int defaultLineHeight, final int anchor) {

			// Page count is the line count divided by maxLines, rounded up. For example, 12 lines
			// with 13 per page give 1, 26 give 2, and 27 give 3.
			if (str.length % maxLines == 0) {
				pageCount = (str.length / maxLines);
			} else {
				pageCount = (str.length / maxLines) + 1;
			}

			// UP and DOWN change textPage without bounds and handleSelect resets it to 0, so it is
			// clamped to 1..pageCount on every paint.
			if (textPage < 1) {
				textPage = 1;
			}
			if (textPage > pageCount) {
				textPage = pageCount;
			}

			midlet.textRenderer.setStyle(1);
			// Shows page textPage, indexes (textPage-1)*maxLines up to textPage*maxLines-1. For 8 lines with
			// maxLines 17 that is 0..16 on page 1, cut short at 7 below.
			for (int start_i = (textPage * maxLines) - maxLines; start_i < (textPage * maxLines); start_i++) {

					// The offset reduces to (start_i - (textPage-1)*maxLines) * defaultLineHeight, so
					// each page's first line sits at y.
					midlet.textRenderer.drawText(g, str[start_i], x, y + ((start_i - ((textPage * maxLines))) + maxLines)
							* defaultLineHeight, Graphics.LEFT | Graphics.TOP);

					// oxirgi qatordan keyin tsikldan chiqish
					if(start_i==(str.length-1))
					{
						// Jumping start_i ends the loop at the last string, so a short last page
						// does not read past the array. This holds only while textPage*maxLines is at
						// most 101.
						start_i = 100;
					}

			}

			// The first page shows only "}" when more pages follow, the last shows only "{", and a
			// middle page shows both.
			if (textPage == 1) {
				if (pageCount != 1) {
					midlet.textRenderer.drawText(g, "}", 90,midlet.screenHeight-12,
							Graphics.HCENTER | Graphics.TOP);
				}
			} else if (textPage == pageCount) {
				if (pageCount != 1) {
					midlet.textRenderer.drawText(g, "{", 90,midlet.screenHeight-12,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
			} else {
				if (pageCount > 1) {

					midlet.textRenderer.drawText(g, "}", 90,midlet.screenHeight-12,
							Graphics.HCENTER | Graphics.TOP);
					midlet.textRenderer.drawText(g, "{", 90,midlet.screenHeight-12,
							Graphics.HCENTER | Graphics.BOTTOM);

				}
			}

		}

		// URL parametridagi maxsus belgilarni kodlash
		static String encodeParam(final String value) throws UnsupportedEncodingException {
			StringBuffer out = new StringBuffer();
			// Escaped byte by byte in UTF-8, so letters beyond ASCII reach the server intact.
			byte[] bytes = value.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				// Masking turns the signed byte into 0..255. For example, byte -61 becomes 195 and
				// is written "%C3".
				int ch = bytes[i] & 0xFF;
				// Letters, digits and - _ . ~ pass through as is.
				if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
						|| ch == '-' || ch == '_' || ch == '.' || ch == '~') {
					out.append((char) ch);
				} else {
					out.append('%');
					// Pads one-digit hex values so every escape has two digits. For example, 9
					// becomes "%09" and a space (32) becomes "%20".
					if (ch < 16)
						out.append('0');
					out.append(Integer.toHexString(ch).toUpperCase());
				}
			}
			return out.toString();
		}

		/**
		 * Sends the player's name and email as query parameters, reads the whole reply into
		 * returnStr and hands it to parseResponse. Any failure returns to the main menu.
		 */
		private void fetchScores()
		{
		
		    try {
		        if (midlet.nameForm.fields[0]!=null && midlet.nameForm.fields[0]!="")
	        		playerName = midlet.nameForm.fields[0];
	        else
	        	playerName="";
	        if (midlet.nameForm.fields[1]!=null  && midlet.nameForm.fields[1]!="")
	        		playerEmail = midlet.nameForm.fields[1];
	        else
	        	playerEmail="";
		        returnStr = "";
		       strURL = "http://www.scores.example/backend/globalhighscore1.asp?"+
		        		
		        		"game="+

		                "OneManArmy"+

		                "&name="+encodeParam(playerName)+
		        		"&email="+encodeParam(playerEmail);
		        
		        connection = (HttpConnection)Connector.open(strURL);
		        int c;
		        
		        InputStream replyStream = connection.openInputStream();
		        connection.getLength();
		        connection.getResponseCode();

		        while ((c = replyStream.read()) != -1) returnStr += ((char) c);
		        replyStream.close();

				System.out.println(returnStr);
				parseResponse();
		        
		    } catch (Exception e){
		    	OneManArmy.state = 2;
		    	e.printStackTrace();
		    } finally {
		    	// The connection is closed whether or not the request succeeded. If Connector.open
		    	// threw, connection is null, and the resulting exception is caught and printed
		    	// here.
		    	try {
			        			connection.close();
			        			connection = null;
			        			System.gc();
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}
		    }
		}


		
		/**
		 * Runs on the thread started by handleSelect in state 24. It fetches the same query as
		 * fetchScores, splits the reply into name buffers, which it returns, and score buffers,
		 * which it writes into tableScores.
		 */
		private StringBuffer[] loadScoreTable() {
		    StringBuffer[] names=null;
		    HttpConnection http = null;
		    try {

		        // One buffer per record, so a reply is split into at most 100 name slots.
		        names = new StringBuffer[100];

		        if (midlet.nameForm.fields[0]!=null && midlet.nameForm.fields[0]!="")
		        		playerName = midlet.nameForm.fields[0];
		        else
		        	playerName="";
		        if (midlet.nameForm.fields[1]!=null  && midlet.nameForm.fields[1]!="")
		        		playerEmail = midlet.nameForm.fields[1];
		        else
		        	playerEmail="";
		        
		        // Every slot is pre-filled, so the parser can always append to names[record].
		        for(int i=0; i<names.length;i++)
		        	names[i]= new StringBuffer("");
		        
		        StringBuffer str = new StringBuffer("");
		        http = (HttpConnection)Connector.open(
		        		 "http://www.scores.example/backend/globalhighscore1.asp?"+
		        		
		        		 "game="+

		                "OneManArmy"+

		                "&name="+encodeParam(playerName)+
		        		"&email="+encodeParam(playerEmail));
		        
		        InputStream is =  http.openInputStream();
		        int c;

		        while((c=is.read())!=-1)
		        	str.append((char)c);
		        is.close();
		        
		        System.out.println(str);
		         int record=0;
		         int scoreIndex=0;
		         // Only the first "~~" looks at the record it closes, to take the header.
		         boolean first=true;
		         boolean inScore=false;
		         // Cleared before parsing, so a reply with no "~~" leaves no header.
		         darajatop = null;
		         
		         for(int i=0; i<str.length();i++)
		         {
		        	   // The response is split into records at each "~~". The i++ below skips the
		        	   // second '~', and record moves to the next slot.
		        	   if(  str.charAt(i)=='~' && str.charAt(i+1)=='~'  )
		        	    {
		        		   if( first )
		        		   {
		        			   first = !first;
		        		   // Up to the first 12 characters of the first record, trimmed and
		        		   // printed for logging.
		        		   String s = names[record].toString().substring(0,Math.min(12, names[record].length())).trim();
		        		   
		        		   System.out.println("Xulq="+s);
		        		   if(s.endsWith(""))
		        		   {
			        		    // The header is the whole name part of the first record, in upper
			        		    // case. For "Ann-120~~", the name part is "Ann" and the header is
			        		    // "ANN".
			        		    darajatop = names[record].toString().toUpperCase();
						   System.out.println("Daraja="+darajatop);
		        		   }
		        		   }
		        		   
		        		   i++;
		        		   record++;
		        		   inScore=false;
		        	    }
		        	    else
		        	    {
		        	    	// Characters before a '-' build the name in names[record]. Characters after it
		        	    	// go to tableScores[scoreIndex]. scoreIndex is bumped before the first
		        	    	// append, so tableScores[0] stays empty and scores start at index 1.
		        	    	// The scoreIndex<11 test keeps writes inside its 11 slots.
		        	    	if( names[record] == null )
		        	    		names[record] = new StringBuffer( str.charAt(i) );
		        	    	else
		        	    			if(inScore && scoreIndex<11)
		        	    			{this.tableScores[scoreIndex].append(str.charAt(i));}
		        	    			else if(str.charAt(i)=='-')
		        	    			{
		        	    				// For "Ann-120", the dash switches to score mode and moves
		        	    				// scoreIndex from 0 to 1, so "120" goes into
		        	    				// tableScores[1] while names[0] holds "Ann".
		        	    				inScore=true;
		        	    				scoreIndex++;
		        	    			}
		        	    			else
					names[record].append(str.charAt(i));           
		        	    }
		         }
		        return names;
		    }
		    catch (Exception e) { e.printStackTrace(); }
		    finally {
		    	
		    	try {
		    		http.close();
		    		System.gc();
		    		// This runs in finally, so the leaderboard state is set even when the request
		    		// or reading fails. The method then returns whatever names holds at that point.
		    		// It runs on its own thread, so a player who left with # meanwhile stays where he went.
		    		if (OneManArmy.state == 24)
		    			OneManArmy.state = 255;
		    		
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    }
		    // Reached only after an exception in the try, returning the buffers in whatever state
		    // the parse left them.
		    return names;
		}

		private void parseResponse() {
			try
			{
			        // Takes everything after the first '{' as the entry count. For example, a
			        // reply ending "{7" gives 7. Without a '{', the whole reply is parsed as a
			        // number.
			        entryCount = Integer.parseInt(returnStr.substring(returnStr.indexOf('{')+1, returnStr.length()));

				                // With a count of 0, both arrays are empty, so the first store
				                // below throws and the catch ends parsing.
				                rawEntries = new String[entryCount];
				                decodedEntries = new String[entryCount];

						             int entryIndex = 0;
							           String escapePrefix = "\\u";
				                       // Each pass takes the text before the next "~~" as one
				                       // entry, decodes it, then drops it and the separator from
				                       // returnStr.
				                       while (returnStr.indexOf("~~")!=-1)	
							                {
							                	  rawEntries[entryIndex]=returnStr.substring(0, (returnStr.indexOf("~~")));
							                	  
							                		 String entry = rawEntries[entryIndex];    
							                		 
							                		 // unicode kodlarini belgilarga aylantirish
							                		 StringBuffer res = new StringBuffer();
							                	        // Starting at -2 makes the first search begin at
							                	        // index 0. The text is then cut into tokens at each
							                	        // backslash-u.
							                	        int tokenStart = -2;
							                	        int tokenEnd = entry.indexOf(escapePrefix, tokenStart);

							                	        while(tokenStart != tokenEnd) {
							                	            if (tokenEnd == -1){
							                	                res.append(entry);
							                	                break;
							                	            }
							                	            if (tokenStart < 0) tokenStart = 0;
							                	            if (tokenEnd == 0) tokenEnd = entry.indexOf(escapePrefix, tokenStart+2);
							                	            if (tokenEnd == -1) tokenEnd = 0;
							                	            String token = entry.substring(tokenStart, tokenEnd);

							                	            tokenStart = tokenEnd;
							                	            // A token that starts with the escape gives its next
							                	            // four characters as a hex code unit, and the rest
							                	            // of the token is appended unchanged. For example,
							                	            // the entry A, backslash-u, 0042, C splits into "A"
							                	            // and the escaped token, and decodes to "ABC".
							                	            if (token.indexOf(escapePrefix) >= 0){ 
							                	                int hexIdx = 2;
							                	                String hex = token.substring(hexIdx, hexIdx+4);
							                	                String insert = token.substring(hexIdx+4, token.length());
							                	                
							                	                char chr = (char)Integer.parseInt(hex, 16);
							                	                res.append(chr);
							                	                res.append(insert);
							                	            }else{
							                	                res.append(token);
							                	            }

							                	        	tokenEnd = entry.indexOf(escapePrefix, tokenStart+2);
							                	            // When no further escape exists, the last token runs
							                	            // to the end of the entry, and the loop ends once
							                	            // tokenStart reaches that end.
							                	            if (tokenEnd == -1){
							                	            	tokenEnd = entry.length();
							                	            	}
							                	        	}
							                	        decodedEntries[entryIndex] = res.toString();

							                	// Removes the entry and its two-character separator,
							                	// so the next pass sees the following record first.
							                	returnStr=returnStr.substring(returnStr.indexOf("~~")+2);
							                	  // entryIndex stops at entryCount-1, so any further
							                	  // records overwrite the last slot. Reaching that
							                	  // slot switches to the leaderboard state 255.
							                	  if (entryIndex<entryCount-1)
							                	  {
							                		  entryIndex=entryIndex+1;
							                	  if (entryIndex == entryCount-1)
						                	        {
						                	      		OneManArmy.state=255;
	 midlet.display.setCurrent(midlet.gameCanvas);

						                	        }
							                	  }
					}
			}
			catch(Exception e)
			{e.printStackTrace();
			}
	}
}
