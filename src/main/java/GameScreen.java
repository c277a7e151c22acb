/*
 * Runs an alarm clock with a small shooting game on a full-screen 176x208 canvas, as a state
 * machine keyed on screenState: 0 intro, 1 main menu, 2 animated scene with the clock, 3 alarm
 * settings, 4 instructions and credits, 5 language choice, 6 ringing alarm, 7 the game. Key
 * callbacks go through handleKey, which only sets flags, indices or the next state; paint reads
 * and clears those flags on the following frame. When initPending is set, paint loads the images
 * for the current state, and it drops them by nulling fields when it leaves that state. Every 20
 * frames paint compares the saved alarm time with the calendar and switches to state 6. Exiting
 * through scheduleAlarmAndExit registers a push alarm for the saved time, and a qualifying win
 * first sends an XTEA-encrypted hex payload through platformRequest.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The run loop only requests repaints, so all movement, timers and state changes advance once per
 * paint call and game speed follows the repaint rate.
 */
public final class GameScreen extends FullCanvas implements Runnable {
    /**
     * Set by handleKey when the select action arrives; the current state's branch in paint
     * consumes it and clears it on the next frame.
     */
    public boolean selectPressed;
    public boolean hasZedId;
    /**
     * Instructions page shown in state 4; it runs from 0 to pageCount, and the value pageCount
     * itself selects the credits page.
     */
    public byte pageIndex;
    public short itemCount;
    /**
     * Number of 9-line text pages; with the credits page there are pageCount + 1 pages in total.
     */
    public byte pageCount;
    public String[] items;
    /**
     * While either picker is open, handleKey sends non-select keys to that picker and ignores back
     * and row movement.
     */
    public boolean hourPickerOpen;
    public short animIndex;
    /**
     * Crosshair centre in screen coordinates; key presses move it by 12 pixels and paint adds
     * random jitter each frame.
     */
    public short targetX;
    public short targetY;
    public short jitterX;
    public short jitterY;
    /**
     * In state 2, counts the alien's first 17 descent frames; the value 18 marks that a side has
     * already been chosen.
     */
    public short alienTimer;
    /**
     * Horizontal centre of the alien in the game; it moves 3 pixels per frame along the current
     * path line.
     */
    public short gameAlienX;
    public short explosionTimer;
    /**
     * Whole seconds since startMillis, used to derive secondsLeft; it is frozen once the game is
     * won.
     */
    public short elapsedSeconds;
    public long startMillis;
    /**
     * Countdown shown as minutes:seconds, starting at 2:59; running past 0:00 ends the game as
     * lost.
     */
    public short minutesLeft;
    public short secondsLeft;
    /**
     * Game frames since the last key press in state 7; reaching 2500 sends the player back to the
     * state-2 scene.
     */
    public short idleFrames;
    public Image[] animFrames;
    public Image[] alarmFrames;
    /**
     * Row of the menu highlight strip; values 1 to 5 play the animation, 0 holds it still, and
     * keyPressed restarts it at 1.
     */
    public short effectFrame;
    /**
     * Growth steps of the panel's opening clip; each state that uses drawPanel resets it to 0 on
     * entry.
     */
    public short panelAnimStep;
    // XTEA key
    public static int[] cipherKey = {0, 0, 0, 0};
    public boolean backPressed;
    /**
     * Time the alarm was dismissed; with alarmArmed it keeps alarmDismissed set for 60 seconds, so
     * the minute that matched cannot ring again.
     */
    public long alarmMarkMillis;
    public boolean alarmArmed;
    public boolean alarmDismissed;
    public MidletGenerico midlet;
    /**
     * Cycles 0 to 19; text shown only while it is below 10 blinks at half the cycle, and the alarm
     * check runs each time it wraps.
     */
    public short frameCount;
    /**
     * In state 2 it counts alien passes (wrapping at 30000); in state 7 it counts hits, and 15
     * wins.
     */
    public short roundNumber;
    /**
     * Highlighted main-menu entry, always kept in 0..4 by handleKey.
     */
    public byte menuIndex;
    /**
     * Frame counters for the alarm: vibration fires every 20 frames and a tone on one frame of
     * every 4.
     */
    public short vibrateTimer;
    public short toneTimer;
    /**
     * Created only when the device lacks key-repeat events; keyPressed and keyReleased report the
     * held game action to it.
     */
    public FrameTimer keyTimer;
    public Image introBg;
    public Image menuBg;
    public Image buttonsImage;
    public Image backdropImage;
    public Image effectImage;
    public Image shipImage;
    public Image lightImage;
    public Image alienImage;
    public Image buildingsImage;
    public Image explosionImage;
    public Image skyImage;
    public Image panelImage;
    /**
     * Passed as the volume argument of Manager.playTone, so it ramps loudness from 0 up to at most
     * 100 in steps of 10.
     */
    public short tonePitch;
    public boolean toneRising;
    public ScrollMenu hourPicker, minutePicker;
    public Calendar calendar;
    public Random random;
    /**
     * Path of the game alien as the line y = slope * x + offset, rebuilt by the advance methods
     * whenever needsRecalc is set.
     */
    public Decimal slope, offset;
    public Decimal gameAlienY;
    /**
     * Current screen: 0 intro, 1 menu, 2 scene, 3 settings, 4 instructions, 5 language, 6 alarm, 7
     * game.
     */
    public short screenState;
    /**
     * Tells paint to load and reset the resources of the current state on its next call; every
     * state change sets it.
     */
    public boolean initPending;
    /**
     * On settings row 0, selects the hour column when true and the minute column when false.
     */
    public boolean firstColumnActive;
    public boolean minutePickerOpen;
    /**
     * Index 0, "__", means no alarm; the other labels are parsed as numbers by the alarm check and
     * by scheduleAlarmAndExit.
     */
    public String[] hourLabels = {
        "__", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
        "16", "17", "18", "19", "20", "21", "22", "23"
    };
    public String[] minuteLabels = {
        "__", "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"
    };
    /**
     * Size of the whole alien strip, which holds three frames side by side, so one frame is
     * alienWidth / 3 wide.
     */
    public short alienWidth, alienHeight;
    /**
     * Horizontal direction code: -1 none (state 2 before the choice), otherwise a random 0 or 1
     * that picks which way the path runs.
     */
    public byte alienSide;
    /**
     * Settings row: 0 time, 1 and 2 the two toggles; kept in 0..2 with wrap-around.
     */
    public byte selectedRow;
    /**
     * Which of the three alien frames to draw.
     */
    public byte alienRow;
    public short alienX;
    public short alienY;
    /**
     * Random exit points on the screen edges: the edge y values fall in 10..187 and the edge x
     * values in 10..155, because results below 10 get 20 added.
     */
    public short leftEdgeY;
    public short topEdgeX;
    public short bottomEdgeX;
    public short rightEdgeY;
    public short explosionWidth, explosionHeight;
    /**
     * Explosion frame: 0 normal, 1 after 7 frames of a hit; the alien is hidden while it is 1 or
     * 2.
     */
    public byte explosionState;
    /**
     * Set whenever a new path is chosen; the next advance call rebuilds slope and offset and then
     * clears it.
     */
    public boolean needsRecalc;
    /**
     * Edge the alien last entered from; the branch in paint that chooses a path sets exactly one
     * of these four true.
     */
    public boolean fromTop;
    public boolean fromBottom;
    public boolean fromRight;
    public boolean fromLeft;
    /**
     * Set when a hit's explosion ends; the next game frame respawns the alien in one of three
     * columns.
     */
    public boolean launchRequested;
    /**
     * True while a respawned alien drops 8 pixels per frame; path selection is suspended until it
     * reaches y 208.
     */
    public boolean descending;
    public boolean won;
    public boolean lost;
    public byte randomTarget;
    /**
     * Shows the start message in state 7 and pauses the game until any key clears it.
     */
    public boolean introPending;
    /**
     * Makes the first game frame after the start message set startMillis, so the countdown
     * excludes time spent on the message.
     */
    public boolean needsTimerStart;
    /**
     * Set when the win or loss ship animation finishes; after that a key leaves the game and
     * movement keys are ignored.
     */
    public boolean endAnimDone;
    /**
     * Number of alarm animation frames to load, set to 8 on the intro screen.
     */
    public short animCount;
    /**
     * 0 loops the frames forward with a hold on the last one; any other value plays them forward
     * and back.
     */
    public short animMode;
    public boolean animForward;
    public short loopCount;
    public static BitmapFont fontActive;
    public static BitmapFont fontInactive;
    /**
     * Digit string built on a qualifying win before it is turned into bytes and encrypted.
     */
    public String codeString;
    public String encodedUrlParam;
    /**
     * True from a hit until its 21-frame explosion sequence ends; path movement stops meanwhile.
     */
    public boolean shotFired;
    /**
     * Vertical shift of the ship and light, bobbing between 0 and 15; the end animations drive it
     * to 99 or -119.
     */
    public short bobOffset;
    public boolean bobUp;
    /**
     * Result of LocalizedText.loadLanguage; when false the first key goes to the language screen
     * instead of the menu.
     */
    public boolean canContinue;

    /**
     * Sets every field to its start value and queues the first repaint, which runs state 0's
     * loading branch.
     */
    public GameScreen(MidletGenerico midlet) {
        this.screenState = 0;
        this.initPending = true;
        this.selectPressed = false;
        this.backPressed = false;
        this.menuIndex = 0;
        this.hasZedId = true;
        this.pageIndex = 0;
        this.itemCount = 0;
        this.pageCount = 0;
        this.items = null;
        this.selectedRow = 0;
        this.canContinue = true;
        this.frameCount = 0;
        this.roundNumber = 0;
        this.vibrateTimer = 0;
        this.toneTimer = 0;
        this.tonePitch = 0;
        this.toneRising = true;
        this.firstColumnActive = true;
        this.hourPickerOpen = false;
        this.minutePickerOpen = false;
        this.hourPicker = null;
        this.minutePicker = null;
        this.alarmMarkMillis = 0L;
        this.alarmArmed = false;
        this.alarmDismissed = false;
        this.animIndex = 0;
        this.targetX = 88;
        this.targetY = 104;
        this.shotFired = false;
        this.bobUp = true;
        this.bobOffset = 0;
        this.alienWidth = 0;
        this.alienHeight = 0;
        this.alienSide = -1;
        this.alienRow = 0;
        this.alienX = 0;
        this.alienY = 0;
        this.alienTimer = 0;
        this.gameAlienX = 0;
        this.leftEdgeY = 0;
        this.topEdgeX = 0;
        this.bottomEdgeX = 0;
        this.rightEdgeY = 0;
        this.needsRecalc = true;
        this.fromTop = false;
        this.fromBottom = false;
        this.fromRight = false;
        this.fromLeft = false;
        this.explosionWidth = 0;
        this.explosionHeight = 0;
        this.explosionState = 0;
        this.explosionTimer = 0;
        this.launchRequested = false;
        this.descending = false;
        this.elapsedSeconds = 0;
        this.startMillis = 0L;
        this.minutesLeft = 2;
        this.secondsLeft = 59;
        this.won = false;
        this.lost = false;
        this.randomTarget = 0;
        this.idleFrames = 0;
        this.introPending = false;
        this.needsTimerStart = false;
        this.endAnimDone = false;
        this.animForward = true;
        this.loopCount = 0;
        this.effectFrame = 1;
        this.panelAnimStep = 0;
        this.codeString = "";
        this.encodedUrlParam = "";
        this.midlet = midlet;
        this.slope = new Decimal();
        this.offset = new Decimal();
        this.gameAlienY = new Decimal();
        setFullScreenMode(true);
        repaint();
    }

    /**
     * Draws one frame of the current state and advances its logic; the tail updates the calendar,
     * the tone direction and frameCount, and checks the alarm every 20 frames.
     */
    public final void paint(final Graphics g) {
        switch (screenState) {
            // Load failures are swallowed, so a missing resource leaves its field null and the
            // later draw calls will fail on it.
            case 0:
                if (initPending) {
                    System.gc();
                    try {
                        introBg = Image.createImage("/bg_inicio.png");
                        fontActive = new BitmapFont("/fuente_activa.png");
                    } catch (Exception ex) {
                    }
                    g.setClip(0, 0, 176, 208);
                    drawCenteredAt(g, introBg, 0);
                    initPending = false;
                    // Language and saved settings are loaded here, before the first key can reach
                    // handleKey, which reads canContinue.
                    canContinue = LocalizedText.loadLanguage();
                    SaveData.load();
                    animCount = 8;
                }
                drawCenteredAt(g, introBg, 0);
                // Blinks the prompt: drawn on frames 0 to 9 of the 20-frame cycle.
                if (frameCount < 10) {
                    fontActive.drawCenteredText(g, LocalizedText.messages[0][LocalizedText.languageIndex], 104, 176);
                }
                break;
            case 1:
                if (initPending) {
                    System.gc();
                    try {
                        menuBg = Image.createImage("/bg_menus.png");
                        buttonsImage = Image.createImage("/botones.png");
                        fontInactive = new BitmapFont("/fuente_inactiva.png");
                        effectImage = Image.createImage("/efecto.png");
                        random = new Random();
                    } catch (Exception ex) {
                    }
                    initPending = false;
                }
                g.setClip(0, 0, 176, 208);
                drawCenteredAt(g, menuBg, 0);
                // Items sit 15 pixels apart from y 63; the selected one gets the effect strip 5
                // pixels above its text, e.g. menuIndex 2 puts the text at 93 and the effect at
                // 88.
                for (int i = 0; i < 5; ++i) {
                    BitmapFont font;
                    if (i == menuIndex) {
                        font = fontActive;
                        drawEffectFrame(g, 63 + 15 * i - 5);
                    } else {
                        font = fontInactive;
                    }
                    font.drawCenteredText(g, LocalizedText.menuItems[i][LocalizedText.languageIndex], 63 + 15 * i, 176);
                }
                if (selectPressed) {
                    drawButtonLeftPressed(g);
                    // Entry 0 frees the menu images and opens the scene, 1 to 3 open settings,
                    // instructions and language, and 4 exits after scheduling the alarm.
                    switch (menuIndex) {
                        case 0:
                            drawButtonRight(g);
                            menuBg = null;
                            buttonsImage = null;
                            effectImage = null;
                            screenState = 2;
                            break;
                        case 1:
                            screenState = 3;
                            effectImage = null;
                            break;
                        case 2:
                            screenState = 4;
                            effectImage = null;
                            break;
                        case 3:
                            screenState = 5;
                            effectImage = null;
                            break;
                        case 4:
                            scheduleAlarmAndExit();
                            break;
                    }
                    // Set after the switch so that whichever state was chosen loads its resources
                    // on the next frame.
                    initPending = true;
                    selectPressed = false;
                } else {
                    drawButtonLeft(g);
                    if (backPressed) {
                        drawButtonRightPressed(g);
                        backPressed = false;
                        scheduleAlarmAndExit();
                    } else {
                        drawButtonRight(g);
                    }
                }
                break;
            case 2: {
                if (initPending) {
                    animForward = true;
                    System.gc();
                    try {
                        shipImage = Image.createImage("/nave.png");
                        lightImage = Image.createImage("/luz.png");
                        alienImage = Image.createImage("/marciano.png");
                        buildingsImage = Image.createImage("/edificios.png");
                        skyImage = Image.createImage("/background.png");
                    } catch (Exception ex) {
                    }
                    // The alien restarts above the ship at (72,30); a failed load of marciano.png
                    // would make the size reads below throw.
                    alienX = 72;
                    alienY = 30;
                    alienHeight = (short) alienImage.getHeight();
                    alienWidth = (short) alienImage.getWidth();
                    alienSide = -1;
                    initPending = false;
                    roundNumber = 1;
                    bobOffset = 0;
                    alienRow = 0;
                    alienTimer = 0;
                    bobUp = true;
                    won = false;
                    lost = false;
                }
                drawFullImage(g, skyImage);
                drawBackdropScrolled(g, lightImage, bobOffset);
                // The first 17 frames drop the alien 3 pixels each, from y 30 to 81, before it
                // turns sideways.
                if (alienTimer < 17) {
                    ++alienTimer;
                    alienY += 3;
                }
                // The increment to 18 makes this random choice of side happen once per pass.
                if (alienTimer == 17) {
                    alienSide = (byte) Math.abs(random.nextInt() % 2);
                    ++alienTimer;
                }
                // Side 0 moves left 4 pixels a frame with frame 2, side 1 moves right with frame
                // 1; -1 stays in place.
                if (alienSide == 0) {
                    alienX -= 4;
                    alienRow = 2;
                } else if (alienSide == 1) {
                    alienX += 4;
                    alienRow = 1;
                }
                // A pass ends when the alien leaves the screen, but only when bobOffset is 0, so
                // each new pass starts in step with the ship's bob. With a 90-pixel strip the left
                // limit is x <= -10.
                if ((alienX <= -(alienWidth / 3) || alienX >= 176) && bobOffset == 0) {
                    alienTimer = 0;
                    alienX = 72;
                    alienY = 30;
                    alienRow = 0;
                    alienSide = -1;
                    ++roundNumber;
                }
                drawAlien(g, alienImage, alienX, alienY, alienRow);
                drawBottomImage(g, buildingsImage);
                drawScrolledImage(g, shipImage, bobOffset);
                // Bobs 0 to 15 and back, a 30-frame cycle shared by the ship and the light beam.
                if (bobUp) {
                    ++bobOffset;
                    if (bobOffset == 15) {
                        bobUp = false;
                    }
                } else {
                    --bobOffset;
                    if (bobOffset == 0) {
                        bobUp = true;
                    }
                }
                String roundText = Integer.toString(roundNumber);
                // Right-aligns the count at x 171, assuming 8 pixels per glyph.
                fontActive.drawText(g, roundText, 171 - 8 * roundText.length(), 10);
                // The calendar is the one fetched at the end of the previous paint; a one-digit
                // hour is drawn 6 pixels further right so the colon stays put.
                String hourText = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
                String minuteText;
                if ((minuteText = Integer.toString(calendar.get(Calendar.MINUTE))).length() == 1) {
                    minuteText = new StringBuffer().append("0").append(minuteText).toString();
                }
                if (frameCount < 10) {
                    fontActive.drawText(g, ":", 23, 10);
                }
                if (hourText.length() == 1) {
                    fontActive.drawText(g, hourText, 11, 10);
                } else {
                    fontActive.drawText(g, hourText, 5, 10);
                }
                fontActive.drawText(g, minuteText, 28, 10);
                // Wraps the pass counter before it gets anywhere near the short range limit.
                if (roundNumber == 30000) {
                    roundNumber = 0;
                }
                drawLeftIcon(g);
                drawRightIcon(g);
                break;
            }
            case 3:
                if (initPending) {
                    System.gc();
                    initPending = false;
                    try {
                        panelImage = Image.createImage("/cuadro.png");
                        backdropImage = Image.createImage("/fondo.png");
                    } catch (Exception ex) {
                    }
                    // Finds the saved hour among the labels; with no match the index stays 0, the
                    // "__" entry.
                    short index = 0;
                    int i = 0;
                    for (i = 0; i < hourLabels.length; ++i) {
                        if (hourLabels[i].compareTo(SaveData.savedTexts[0]) == 0) {
                            index = (short) i;
                            break;
                        }
                    }
                    hourPicker = new ScrollMenu(hourLabels, index, backdropImage, (short) 72, (short) 57);
                    index = 0;
                    for (i = 0; i < minuteLabels.length; ++i) {
                        if (minuteLabels[i].compareTo(SaveData.savedTexts[1]) == 0) {
                            index = (short) i;
                            break;
                        }
                    }
                    minutePicker = new ScrollMenu(minuteLabels, index, backdropImage, (short) 99, (short) 57);
                    panelAnimStep = 0;
                }
                // drawPanel returns false while the panel is still opening, so the contents and
                // key handling wait until it is fully shown.
                if (drawPanel(g, 88 - panelImage.getWidth() / 2, 77)) {
                    fontActive.drawCenteredText(g, LocalizedText.menuItems[1][LocalizedText.languageIndex], 40, 176);
                    // Clips to the time box and uses part of the buttons image as its background.
                    g.setClip(42, 60, 94, 37);
                    g.drawImage(buttonsImage, 42, 34, 20);
                    g.setColor(125, 125, 125);
                    // Row 0 puts a grey box behind the active column; rows 1 and 2 show the time
                    // in the inactive font and highlight their own label.
                    switch (selectedRow) {
                        case 0:
                            if (firstColumnActive) {
                                g.fillRect(72, 70, 20, 14);
                            } else {
                                g.fillRect(99, 70, 20, 14);
                            }
                            fontActive.drawText(g, hourPicker.items[hourPicker.selectedIndex], 74, 72);
                            fontActive.drawText(g, minutePicker.items[minutePicker.selectedIndex], 101, 72);
                            fontActive.drawText(g, ":", 94, 72);
                            fontInactive.drawText(g, LocalizedText.messages[2][LocalizedText.languageIndex], 37, 109);
                            fontInactive.drawText(g, LocalizedText.messages[3][LocalizedText.languageIndex], 37, 129);
                            break;
                        case 1:
                            fontInactive.drawText(g, hourPicker.items[hourPicker.selectedIndex], 74, 72);
                            fontInactive.drawText(g, minutePicker.items[minutePicker.selectedIndex], 101, 72);
                            fontInactive.drawText(g, ":", 94, 72);
                            fontActive.drawText(g, LocalizedText.messages[2][LocalizedText.languageIndex], 37, 109);
                            fontInactive.drawText(g, LocalizedText.messages[3][LocalizedText.languageIndex], 37, 129);
                            break;
                        case 2:
                            fontInactive.drawText(g, hourPicker.items[hourPicker.selectedIndex], 74, 72);
                            fontInactive.drawText(g, minutePicker.items[minutePicker.selectedIndex], 101, 72);
                            fontInactive.drawText(g, ":", 94, 72);
                            fontInactive.drawText(g, LocalizedText.messages[2][LocalizedText.languageIndex], 37, 109);
                            fontActive.drawText(g, LocalizedText.messages[3][LocalizedText.languageIndex], 37, 129);
                            break;
                    }
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    g.drawRect(123, 106, 15, 12);
                    g.drawRect(123, 126, 15, 12);
                    // Check marks: savedBytes[0] is the flag state 6 uses for the tone and
                    // savedBytes[1] the one it uses for vibration.
                    if (SaveData.savedBytes[0] == 1) {
                        g.setClip(123, 101, 20, 18);
                        g.drawImage(buttonsImage, 113, 35, 20);
                    }
                    if (SaveData.savedBytes[1] == 1) {
                        g.setClip(123, 123, 20, 18);
                        g.drawImage(buttonsImage, 113, 55, 20);
                    }
                    g.setClip(0, 0, 176, 208);
                    // At most one picker is drawn, the hour picker taking precedence.
                    if (hourPickerOpen) {
                        hourPicker.paint(g);
                    } else if (minutePickerOpen) {
                        minutePicker.paint(g);
                    }
                    if (selectPressed) {
                        drawButtonLeftPressed(g);
                        // Select on row 0 opens or closes the active column's picker; on rows 1
                        // and 2 it flips the flag between 0 and 1.
                        switch (selectedRow) {
                            case 0:
                                if (firstColumnActive) {
                                    hourPickerOpen = !hourPickerOpen;
                                } else {
                                    minutePickerOpen = !minutePickerOpen;
                                }
                                break;
                            case 1:
                                if (SaveData.savedBytes[0] == 0) {
                                    SaveData.savedBytes[0] = 1;
                                } else {
                                    SaveData.savedBytes[0] = 0;
                                }
                                break;
                            case 2:
                                if (SaveData.savedBytes[1] == 0) {
                                    SaveData.savedBytes[1] = 1;
                                } else {
                                    SaveData.savedBytes[1] = 0;
                                }
                                break;
                        }
                        selectPressed = false;
                    } else {
                        drawButtonLeft(g);
                    }
                    // Back only arrives here with no picker open, since handleKey ignores it
                    // otherwise.
                    if (backPressed) {
                        drawButtonRightPressed(g);
                        screenState = 1;
                        initPending = true;
                        SaveData.savedTexts[0] = hourPicker.items[hourPicker.selectedIndex];
                        SaveData.savedTexts[1] = minutePicker.items[minutePicker.selectedIndex];
                        // If either part is unset, both are stored as "__". The alarm checks test
                        // only savedTexts[0] before parsing both, so a half-set time would make
                        // the parse fail.
                        if (SaveData.savedTexts[0].compareTo("__") == 0 || SaveData.savedTexts[1].compareTo("__") == 0) {
                            SaveData.savedTexts[0] = "__";
                            SaveData.savedTexts[1] = "__";
                        }
                        SaveData.save();
                        backdropImage = null;
                        hourPicker = null;
                        minutePicker = null;
                        panelImage = null;
                        backPressed = false;
                    } else {
                        drawButtonRight(g);
                    }
                }
                break;
            case 4:
                if (initPending) {
                    System.gc();
                    initPending = false;
                    try {
                        panelImage = Image.createImage("/cuadro.png");
                    } catch (Exception ex) {
                    }
                    // Wraps the instructions to 115 pixels. For example, 20 lines give pageCount
                    // (19 / 9) + 1 = 3, so pages 0 to 2 hold text and page 3 shows the credits.
                    items = fontActive.wrapText(LocalizedText.instructions[LocalizedText.languageIndex], 115, 0, 3);
                    itemCount = (short) items.length;
                    pageCount = (byte) ((items.length - 1) / 9 + 1);
                    // Keeps a remembered page valid if the newly wrapped text has fewer pages.
                    if (pageIndex > pageCount) {
                        pageIndex = pageCount;
                    }
                    panelAnimStep = 0;
                }
                if (drawPanel(g, 88 - panelImage.getWidth() / 2, 92)) {
                    fontActive.drawCenteredText(g, LocalizedText.menuItems[2][LocalizedText.languageIndex], 40, 176);
                    int lineIndex = -1;
                    // Languages 1 and 3 show eight evenly spaced credit lines; the others show
                    // seven with their own spacing.
                    if (pageIndex == pageCount) {
                        switch (LocalizedText.languageIndex) {
                            case 1:
                            case 3:
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][0], 59, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][1], 71, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][2], 83, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][3], 95, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][4], 107, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][5], 119, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][6], 131, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][7], 143, 176);
                                break;
                            default:
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][0], 59, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][1], 71, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][2], 83, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][3], 102, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][4], 112, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][5], 124, 176);
                                fontActive.drawCenteredText(g, LocalizedText.credits[LocalizedText.languageIndex][6], 141, 176);
                                break;
                        }
                    } else {
                        for (int row = 0; lineIndex < itemCount - 1 && row < 9; ++row) {
                            lineIndex = pageIndex * 9 + row;
                            fontActive.drawText(g, items[lineIndex], 32, 59 + fontActive.cellHeight * row);
                        }
                    }
                    // The marker at (29,149) appears on every page except the credits page, and
                    // the one at (128,156) on every page except the first.
                    if (pageCount != 0) {
                        if (pageIndex == 0) {
                            g.setClip(29, 149, 20, 18);
                            g.drawImage(buttonsImage, 22, 61, 20);
                        } else {
                            if (pageIndex != pageCount) {
                                g.setClip(29, 149, 20, 18);
                                g.drawImage(buttonsImage, 22, 61, 20);
                            }
                            g.setClip(128, 156, 20, 18);
                            g.drawImage(buttonsImage, 119, 46, 20);
                        }
                    }
                    g.setClip(0, 0, 176, 208);
                    if (selectPressed) {
                        drawButtonLeftPressed(g);
                        screenState = 1;
                        initPending = true;
                        items = null;
                        panelImage = null;
                        selectPressed = false;
                    } else {
                        drawButtonLeft(g);
                    }
                    if (backPressed) {
                        drawButtonRightPressed(g);
                        screenState = 1;
                        initPending = true;
                        items = null;
                        panelImage = null;
                        backPressed = false;
                    } else {
                        drawButtonRight(g);
                    }
                }
                break;
            case 5:
                if (initPending) {
                    System.gc();
                    initPending = false;
                    try {
                        panelImage = Image.createImage("/cuadro.png");
                        buttonsImage = Image.createImage("/botones.png");
                        fontInactive = new BitmapFont("/fuente_inactiva.png");
                    } catch (Exception ex) {
                    }
                    panelAnimStep = 0;
                }
                if (drawPanel(g, 88 - panelImage.getWidth() / 2, 107)) {
                    fontActive.drawCenteredText(g, LocalizedText.menuItems[3][LocalizedText.languageIndex], 40, 176);
                    // Language names are listed 18 pixels apart from y 63, with the current one in
                    // the active font.
                    for (int i = 0; i < LocalizedText.languageNames.length; ++i) {
                        final BitmapFont font = (i == LocalizedText.languageIndex) ? fontActive : fontInactive;
                        font.drawCenteredText(g, LocalizedText.languageNames[i], 63 + 18 * i, 176);
                    }
                    // Select and back behave the same: the choice changed live through handleKey
                    // is saved, and the menu returns.
                    if (selectPressed) {
                        drawButtonLeftPressed(g);
                        screenState = 1;
                        initPending = true;
                        LocalizedText.saveLanguage();
                        panelImage = null;
                        selectPressed = false;
                    } else {
                        drawButtonLeft(g);
                    }
                    if (backPressed) {
                        drawButtonRightPressed(g);
                        screenState = 1;
                        initPending = true;
                        LocalizedText.saveLanguage();
                        panelImage = null;
                        backPressed = false;
                    } else {
                        drawButtonRight(g);
                    }
                }
                break;
            case 6:
                if (initPending) {
                    System.gc();
                    try {
                        // Loads animCount frames from /animA_0.png upward.
                        loadAnimFrames(animCount, 1);
                    } catch (Exception ex) {
                    }
                    animForward = true;
                    initPending = false;
                    tonePitch = 0;
                    animIndex = 0;
                }
                // A frame advances every 4 paints. With 8 frames, index 8 snaps back to 7 and
                // holds there for 10 more steps, then the loop restarts at 0.
                if (animMode == 0) {
                    drawCentered(g, alarmFrames[animIndex]);
                    if (frameCount % 4 == 0) {
                        ++animIndex;
                    }
                    if (animIndex == animCount) {
                        if (loopCount < 10) {
                            animIndex = (short) (animCount - 1);
                            ++loopCount;
                        } else {
                            loopCount = 0;
                            animIndex = 0;
                        }
                    }
                } else {
                    // Ping-pong playback: on reaching animCount the index drops by 2 and counts
                    // down to 0, then climbs again; the draw below guards the animCount case.
                    if (frameCount % 4 == 0) {
                        if (animIndex >= animCount || !animForward) {
                            if (animIndex == animCount) {
                                animForward = false;
                                animIndex -= 2;
                            } else if (animIndex > 0 && !animForward) {
                                --animIndex;
                            } else if (animIndex == 0) {
                                animForward = true;
                                ++animIndex;
                            }
                        } else {
                            ++animIndex;
                        }
                    }
                    if (animIndex == animCount) {
                        drawCentered(g, alarmFrames[animIndex - 1]);
                    } else {
                        drawCentered(g, alarmFrames[animIndex]);
                    }
                }
                // With the vibration flag set, vibrates for 500 ms every 20 frames, the first time
                // after 20 frames.
                if (SaveData.savedBytes[1] == 1) {
                    if (vibrateTimer == 20) {
                        vibrateTimer = 0;
                        try {
                            midlet.display.vibrate(500);
                        } catch (Exception ex) {
                        }
                    }
                    ++vibrateTimer;
                }
                // With the tone flag set, plays a 50 ms tone on one frame of each 4. The volume
                // rises only while toneRising holds, and the end of paint flips that flag once per
                // cycle, so it rises on every other tone.
                if (SaveData.savedBytes[0] == 1) {
                    if (toneTimer == 4) {
                        toneTimer = 0;
                    }
                    if (toneTimer == 2) {
                        if (tonePitch < 100 && toneRising) {
                            tonePitch += 10;
                        }
                        try {
                            Manager.playTone(90, 50, tonePitch);
                        } catch (Exception ex) {
                        }
                    }
                    ++toneTimer;
                }
                break;
            case 7: {
                if (initPending) {
                    animForward = true;
                    System.gc();
                    try {
                        // Without repeat events, a 50 ms FrameTimer stands in for held keys;
                        // keyPressed and keyReleased report the held action to it.
                        if (!hasRepeatEvents()) {
                            keyTimer = new FrameTimer(this);
                            keyTimer.delayMillis = 50L;
                            keyTimer.start();
                        }
                        explosionImage = Image.createImage("/explosion.png");
                    } catch (Exception ex) {
                    }
                    idleFrames = 0;
                    roundNumber = 0;
                    // Picks fresh exit points on all four edges for the first path.
                    leftEdgeY = (short) Math.abs(random.nextInt() % 188);
                    if (leftEdgeY < 10) {
                        leftEdgeY += 20;
                    }
                    rightEdgeY = (short) Math.abs(random.nextInt() % 188);
                    if (rightEdgeY < 10) {
                        rightEdgeY += 20;
                    }
                    topEdgeX = (short) Math.abs(random.nextInt() % 156);
                    if (topEdgeX < 10) {
                        topEdgeX += 20;
                    }
                    bottomEdgeX = (short) Math.abs(random.nextInt() % 156);
                    if (bottomEdgeX < 10) {
                        bottomEdgeX += 20;
                    }
                    alienSide = (byte) (Math.abs(random.nextInt()) % 2);
                    fromTop = true;
                    fromBottom = false;
                    fromRight = false;
                    fromLeft = false;
                    // gameAlienY is zeroed right after this call, so the first game frame takes
                    // the top-edge branch below and rebuilds the path from y 0.
                    gameAlienX = topEdgeX;
                    advanceFromTop(alienSide);
                    if (alienSide == 0) {
                        alienRow = 2;
                    } else {
                        alienRow = 1;
                    }
                    gameAlienY = new Decimal(0L);
                    alienHeight = (short) alienImage.getHeight();
                    alienWidth = (short) alienImage.getWidth();
                    explosionWidth = (short) explosionImage.getWidth();
                    explosionHeight = (short) explosionImage.getHeight();
                    explosionState = 0;
                    initPending = false;
                    roundNumber = 0;
                    minutesLeft = 2;
                    secondsLeft = 59;
                    needsTimerStart = true;
                    endAnimDone = false;
                    targetX = 88;
                    targetY = 104;
                }
                // Until a key clears introPending, only the start message is drawn and nothing
                // else advances.
                if (introPending) {
                    fontActive.drawTextCenteredAt(g, LocalizedText.messages[5][LocalizedText.languageIndex], 88, 139);
                    break;
                }
                if (needsTimerStart) {
                    resetStartTime();
                    needsTimerStart = false;
                }
                if (roundNumber == 15) {
                    won = true;
                }
                // After a hit, the alien reappears at x 46, 90 or 134 and y 60, using the middle
                // frame.
                if (launchRequested) {
                    randomTarget = (byte) Math.abs(random.nextInt() % 3);
                    if (randomTarget == 0) {
                        gameAlienX = 46;
                    } else if (randomTarget == 1) {
                        gameAlienX = 90;
                    } else if (randomTarget == 2) {
                        gameAlienX = 134;
                    }
                    gameAlienY = new Decimal(30L).add(new Decimal(30L));
                    alienRow = 0;
                    descending = true;
                    launchRequested = false;
                }
                // Drops 8 pixels a frame; at y 208 or below, the bottom-edge branch takes over on
                // the next frame.
                if (descending) {
                    gameAlienY = gameAlienY.add(new Decimal(8L));
                    if (gameAlienY.toLong() >= 208L) {
                        descending = false;
                    }
                }
                // Paths change only while the alien flies freely. Leaving an edge picks fresh
                // targets on the two edges across from it and forces a path rebuild. The tests run
                // top, left, bottom, right, so an alien past a corner is handled by the first edge
                // that matches.
                if (!shotFired && !descending && !won && !lost) {
                    if (gameAlienY.toLong() <= 0L) {
                        alienSide = (byte) (Math.abs(random.nextInt()) % 2);
                        needsRecalc = true;
                        fromTop = true;
                        if (alienSide == 0) {
                            alienRow = 2;
                        } else {
                            alienRow = 1;
                        }
                        leftEdgeY = (short) Math.abs(random.nextInt() % 188);
                        if (leftEdgeY < 10) {
                            leftEdgeY += 20;
                        }
                        rightEdgeY = (short) Math.abs(random.nextInt() % 188);
                        if (rightEdgeY < 10) {
                            rightEdgeY += 20;
                        }
                        fromBottom = false;
                        fromRight = false;
                        fromLeft = false;
                    } else if (gameAlienX <= 0) {
                        alienSide = (byte) (Math.abs(random.nextInt()) % 2);
                        needsRecalc = true;
                        fromLeft = true;
                        alienRow = 1;
                        topEdgeX = (short) Math.abs(random.nextInt() % 156);
                        if (topEdgeX < 10) {
                            topEdgeX += 20;
                        }
                        bottomEdgeX = (short) Math.abs(random.nextInt() % 156);
                        if (bottomEdgeX < 10) {
                            bottomEdgeX += 20;
                        }
                        fromTop = false;
                        fromBottom = false;
                        fromRight = false;
                    } else if (gameAlienY.toLong() >= 208L) {
                        alienSide = (byte) (Math.abs(random.nextInt()) % 2);
                        needsRecalc = true;
                        fromBottom = true;
                        if (alienSide == 0) {
                            alienRow = 1;
                        } else {
                            alienRow = 2;
                        }
                        leftEdgeY = (short) Math.abs(random.nextInt() % 188);
                        if (leftEdgeY < 10) {
                            leftEdgeY += 20;
                        }
                        rightEdgeY = (short) Math.abs(random.nextInt() % 188);
                        if (rightEdgeY < 10) {
                            rightEdgeY += 20;
                        }
                        fromTop = false;
                        fromLeft = false;
                        fromRight = false;
                    } else if (gameAlienX >= 176) {
                        alienSide = (byte) (Math.abs(random.nextInt()) % 2);
                        needsRecalc = true;
                        fromRight = true;
                        alienRow = 2;
                        topEdgeX = (short) Math.abs(random.nextInt() % 156);
                        if (topEdgeX < 10) {
                            topEdgeX += 20;
                        }
                        bottomEdgeX = (short) Math.abs(random.nextInt() % 156);
                        if (bottomEdgeX < 10) {
                            bottomEdgeX += 20;
                        }
                        fromTop = false;
                        fromLeft = false;
                        fromBottom = false;
                    }
                    // Moves the alien one 3-pixel step along the line for the edge it entered
                    // from.
                    if (fromTop) {
                        advanceFromTop(alienSide);
                    } else if (fromLeft) {
                        advanceFromLeft(alienSide);
                    } else if (fromBottom) {
                        advanceFromBottom(alienSide);
                    } else if (fromRight) {
                        advanceFromRight(alienSide);
                    }
                }
                drawFullImage(g, skyImage);
                if (!won && !lost) {
                    drawBackdropScrolled(g, lightImage, bobOffset);
                }
                if (!won & !lost && explosionState != 2 && explosionState != 1) {
                    // Positions the frame so that (gameAlienX, gameAlienY) is its centre: half a
                    // frame width left and half the height up.
                    drawAlien(g, alienImage, gameAlienX - alienWidth / 3 / 2, (int) gameAlienY.toLong() - alienHeight / 2, alienRow);
                }
                if (shotFired && !won && !lost) {
                    drawExplosion(g, explosionImage, gameAlienX - 30 - 3, (int) gameAlienY.toLong() - 30 - 3, explosionState);
                }
                drawBottomImage(g, buildingsImage);
                drawScrolledImage(g, shipImage, bobOffset);
                // During play the ship bobs. A win lifts it until bobOffset reaches 100 and is
                // held at 99; a loss lowers it until -120 and is held at -119; either end sets
                // endAnimDone.
                if (!won && !lost) {
                    if (bobUp) {
                        ++bobOffset;
                        if (bobOffset == 15) {
                            bobUp = false;
                        }
                    } else {
                        --bobOffset;
                        if (bobOffset == 0) {
                            bobUp = true;
                        }
                    }
                } else if (won && !lost) {
                    ++bobOffset;
                    if (bobOffset == 100) {
                        --bobOffset;
                        endAnimDone = true;
                    }
                } else if (lost && !won) {
                    --bobOffset;
                    if (bobOffset == -120) {
                        ++bobOffset;
                        endAnimDone = true;
                    }
                }
                // Adds a random -3..3 to each axis every frame, so the crosshair drifts while the
                // player aims.
                if (!won && !lost) {
                    jitterX = (short) (random.nextInt() % 4);
                    jitterY = (short) (random.nextInt() % 4);
                    targetX += jitterX;
                    targetY += jitterY;
                    if (targetX < 0) {
                        targetX = 0;
                    } else if (targetX > 176) {
                        targetX = 176;
                    } else if (targetY > 208) {
                        targetY = 208;
                    } else if (targetY < 0) {
                        targetY = 0;
                    }
                    drawCrosshair(g, targetX - 15, targetY - 15);
                    // Hit sequence: explosion frame 1 from the 7th frame; at 21 the hit is
                    // counted, the timer resets and a respawn is requested unless that was the
                    // 15th hit.
                    if (shotFired) {
                        ++explosionTimer;
                        if (explosionTimer == 7) {
                            explosionState = 1;
                        } else if (explosionTimer == 0) {
                            explosionState = 2;
                        } else if (explosionTimer == 21) {
                            explosionState = 0;
                            shotFired = false;
                            ++roundNumber;
                            explosionTimer = 0;
                            alienSide = (byte) (Math.abs(random.nextInt()) % 2);
                            if (roundNumber != 15) {
                                launchRequested = true;
                            }
                        }
                    }
                }
                // Shows hits as "n/15", right-aligned at x 169.
                String roundText = Integer.toString(roundNumber);
                roundText = new StringBuffer().append(roundText).append("/15").toString();
                fontActive.drawText(g, roundText, 169 - 8 * roundText.length(), 10);
                String minutesText = Integer.toString(minutesLeft);
                String secondsText = Integer.toString(secondsLeft);
                if (lost) {
                    secondsText = "00";
                    minutesText = "0";
                }
                // secondsLeft is 59 minus the seconds since startMillis. Once it goes negative a
                // minute is taken and the clock restarts, so 2:59 becomes 1:59 after 60 seconds;
                // at minute 0 the game is lost.
                if (!lost) {
                    if (!won) {
                        elapsedSeconds = (short) ((System.currentTimeMillis() - startMillis) / 1000L);
                    }
                    if (secondsLeft >= 0) {
                        secondsLeft = (short) (59 - elapsedSeconds);
                    } else if (secondsLeft < 0) {
                        if (minutesLeft == 0) {
                            secondsText = "0";
                            lost = true;
                            initPending = true;
                        } else {
                            secondsText = "0";
                            --minutesLeft;
                            secondsLeft = 59;
                            resetStartTime();
                        }
                    }
                    if (secondsText.length() == 1) {
                        secondsText = new StringBuffer("0").append(secondsText).toString();
                    }
                }
                if (frameCount < 10) {
                    fontActive.drawText(g, ":", 23, 10);
                }
                fontActive.drawText(g, minutesText, 11, 10);
                fontActive.drawText(g, secondsText, 28, 10);
                // Once the "zedid" application property is found missing, hasZedId stays false for
                // the rest of the run.
                if (midlet.getAppProperty("zedid") == null) {
                    hasZedId = false;
                }
                // The win text blinks; the second line appears only when the win will also trigger
                // the encoded request in handleKey.
                if (won && frameCount < 10) {
                    fontActive.drawCenteredText(g, LocalizedText.messages[1][LocalizedText.languageIndex], 97, 176);
                    if (hasZedId && SaveData.savedBytes[2] == 1) {
                        fontActive.drawCenteredText(g, LocalizedText.messages[6][LocalizedText.languageIndex], 111, 176);
                    }
                }
                // The loss text appears only once the ship has reached its final -119 offset.
                if (lost && bobOffset == -119 && frameCount < 10) {
                    fontActive.drawCenteredText(g, LocalizedText.messages[4][LocalizedText.languageIndex], 104, 176);
                }
                // 2500 game frames without a key return to the scene, which reloads its images.
                ++idleFrames;
                if (idleFrames == 2500) {
                    screenState = 2;
                    initPending = true;
                }
                if (!won && !lost) {
                    drawRightIcon(g);
                }
                break;
            }
        }
        // Refreshed at the end of every paint; state 2 and scheduleAlarmAndExit use this copy, so
        // at least one paint must run before either needs it.
        calendar = Calendar.getInstance();
        // Runs after toneTimer was incremented, so it flips on the frame just before each tone.
        if (toneTimer == 2) {
            toneRising = !toneRising;
        }
        ++frameCount;
        if (frameCount >= 20) {
            frameCount = 0;
            // 60 seconds after a dismissal the alarm is re-enabled; by then the matching minute
            // has passed.
            if (System.currentTimeMillis() - alarmMarkMillis >= 60000L && alarmArmed) {
                alarmDismissed = false;
                alarmArmed = false;
            }
            // Rings when not on the settings or alarm screen, not recently dismissed, an alarm is
            // set, and hour and minute match. It then drops the menu and game images before state
            // 6 loads its frames.
            if (screenState != 3 && screenState != 6 && !alarmDismissed && !SaveData.savedTexts[0].equals("__") && calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(SaveData.savedTexts[0]) && calendar.get(Calendar.MINUTE) == Integer.parseInt(SaveData.savedTexts[1])) {
                screenState = 6;
                initPending = true;
                backdropImage = null;
                menuBg = null;
                buttonsImage = null;
                keyTimer = null;
                shipImage = null;
                lightImage = null;
                alienImage = null;
                buildingsImage = null;
                explosionImage = null;
                skyImage = null;
            }
        }
    }

    // The effect image is a vertical strip of 17-pixel frames; the clip shows one of them.
    private void drawEffectFrame(final Graphics g, final int y) {
        g.setClip(88 - effectImage.getWidth() / 2, y, effectImage.getWidth(), 17);
        // While select is held, row 6 is shown (6 * 17 = 102); otherwise the row is effectFrame.
        if (selectPressed) {
            drawCenteredAt(g, effectImage, y - 102);
        } else {
            drawCenteredAt(g, effectImage, y - 17 * effectFrame);
        }
        // Advances one row every 6 frames from 1 to 5, then stops at 0 until keyPressed sets it to
        // 1 again.
        if (frameCount % 6 == 0 && effectFrame != 0) {
            ++effectFrame;
        }
        if (effectFrame == 6) {
            effectFrame = 0;
        }
    }

    // Grows the clip around the panel each frame; returns true once it covers the whole screen.
    private boolean drawPanel(final Graphics g, final int x, final int y) {
        // The clip starts as a 17-pixel band over the panel and grows 8 pixels on every side each
        // frame. The panel is shown whole once the clip reports at least 176x208, e.g. after 12
        // steps the height is 17 + 192 = 209.
        g.setClip(x - panelAnimStep * 8, y - panelAnimStep * 8, panelImage.getWidth() + 2 * (panelAnimStep * 8), 17 + 2 * (panelAnimStep * 8));
        drawCentered(g, panelImage);
        if (g.getClipWidth() < 176 || g.getClipHeight() < 208) {
            ++panelAnimStep;
            return false;
        }
        return true;
    }

    /**
     * Draws a 30-pixel circle with crosshairs reaching 5 pixels past it; (x,y) is the top-left of
     * the circle's box.
     */
    private static void drawCrosshair(final Graphics g, final int x, final int y) {
        g.setColor(16769024);
        g.drawArc(x, y, 30, 30, 40, 360);
        g.drawLine(x - 5, y + 15, x + 30 + 5, y + 15);
        g.drawLine(x + 15, y - 5, x + 15, y + 30 + 5);
    }

    /**
     * Shows a 17x17 cell of the active font's image in the bottom-left corner; the negative offset
     * picks which cell.
     */
    private static void drawLeftIcon(final Graphics g) {
        g.setClip(3, 188, 17, 17);
        g.drawImage(fontActive.image, -151, 126, 20);
    }

    /**
     * Same as drawLeftIcon but for the bottom-right corner and a different cell of the font image.
     */
    private static void drawRightIcon(final Graphics g) {
        g.setClip(159, 188, 17, 17);
        g.drawImage(fontActive.image, 4, 109, 20);
    }

    private static void drawFullImage(final Graphics g, final Image image) {
        g.drawImage(image, 0, 0, 20);
    }

    /**
     * Places the image just above the ship's lower edge and shifts it by the same amount as the
     * ship, so the two move together.
     */
    private void drawBackdropScrolled(final Graphics g, final Image image, final int shift) {
        g.drawImage(image, 0, shipImage.getHeight() - 10 - shift, 20);
    }

    /**
     * Anchor 36 is BOTTOM|LEFT, so the image sits on the bottom of the screen; the full-screen
     * clip undoes any earlier narrow clip.
     */
    private static void drawBottomImage(final Graphics g, final Image image) {
        g.setClip(0, 0, 176, 208);
        g.drawImage(image, 0, 208, 36);
    }

    /**
     * Ship top-left is (25, 22 - shift): a larger shift draws it higher.
     */
    private static void drawScrolledImage(final Graphics g, final Image image, final int shift) {
        g.drawImage(image, 25, 22 - shift, 20);
    }

    /**
     * Clips to one third of the strip and shifts the image left by that many thirds. For a
     * 90-pixel strip, frame 2 clips 30 pixels and draws the image at x - 60.
     */
    private void drawAlien(final Graphics g, final Image image, final int x, final int y, final int frame) {
        g.setClip(x, y, alienWidth / 3, alienHeight);
        g.drawImage(image, x - alienWidth * frame / 3, y, 20);
    }

    /**
     * Same three-frame strip selection as drawAlien, using the explosion image's size.
     */
    private void drawExplosion(final Graphics g, final Image image, final int x, final int y, final int frame) {
        g.setClip(x, y, explosionWidth / 3, explosionHeight);
        g.drawImage(image, x - explosionWidth * frame / 3, y, 20);
    }

    private static void drawCenteredAt(final Graphics g, final Image image, final int y) {
        g.drawImage(image, 88 - image.getWidth() / 2, y, 20);
    }

    /**
     * Centres the image on the screen centre (88,104).
     */
    private static void drawCentered(final Graphics g, final Image image) {
        g.drawImage(image, 88 - image.getWidth() / 2, 104 - image.getHeight() / 2, 20);
    }

    /**
     * Each button draws one region of the buttons image through a clip in a bottom corner; the
     * offsets choose the normal or pressed look.
     */
    private void drawButtonLeft(final Graphics g) {
        g.setClip(0, 176, 45, 32);
        g.drawImage(buttonsImage, -38, 110, 20);
    }

    private void drawButtonLeftPressed(final Graphics g) {
        g.setClip(0, 176, 45, 32);
        g.drawImage(buttonsImage, -83, 110, 20);
    }

    private void drawButtonRight(final Graphics g) {
        g.setClip(133, 176, 43, 32);
        g.drawImage(buttonsImage, 91, 78, 20);
    }

    private void drawButtonRightPressed(final Graphics g) {
        g.setClip(132, 176, 43, 32);
        g.drawImage(buttonsImage, 46, 78, 20);
    }

    /**
     * Requests a repaint about every 20 ms forever; the sleep also spaces out frames, and any
     * exception is ignored so the loop keeps running.
     */
    public final void run() {
        while (true) {
            try {
                repaint();
                Thread.sleep(20L);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Maps raw keys to handleKey codes: 0 select, 1 back, 2 left, 3 right, 4 up, 5 down. On the
     * intro screen any key counts as select.
     */
    public final void keyPressed(int keyCode) {
        if (screenState == 0) {
            handleKey((byte) 0);
            return;
        }
        if (screenState == 7) {
            idleFrames = 0;
        }
        switch (keyCode) {
            // Key codes -6 and -7 are sent as select and back before any game-action mapping.
            case -6:
                handleKey((byte) 0);
                return;
            case -7:
                handleKey((byte) 1);
                return;
            default:
                switch (getGameAction(keyCode)) {
                    case UP:
                        handleKey((byte) 4);
                        break;
                    case RIGHT:
                        handleKey((byte) 3);
                        break;
                    case DOWN:
                        handleKey((byte) 5);
                        break;
                    case LEFT:
                        handleKey((byte) 2);
                        break;
                    case FIRE:
                        handleKey((byte) 0);
                        break;
                }
                // With no repeat events, remembers the pressed direction so the FrameTimer can
                // keep applying it until keyReleased.
                if (!hasRepeatEvents() && screenState == 7 && keyTimer != null) {
                    keyTimer.heldAction = getGameAction(keyCode);
                }
                // Restarts the menu highlight animation on every non-soft key.
                effectFrame = 1;
        }
    }

    /**
     * Applies one action code to the current state; most states only set flags that paint consumes
     * on the next frame.
     */
    private void handleKey(final byte key) {
        switch (screenState) {
            case 0:
                introBg = null;
                screenState = (short) (canContinue ? 1 : 5);
                initPending = true;
                break;
            case 1:
                if (key == 0) {
                    selectPressed = true;
                } else if (key == 1) {
                    backPressed = true;
                } else if (key == 4) {
                    --menuIndex;
                } else if (key == 5) {
                    ++menuIndex;
                }
                // Byte remainder keeps the sign, so going up from 0 gives -1, which is mapped to
                // 4; going down from 4 gives 5 % 5 = 0.
                menuIndex %= 5;
                if (menuIndex < 0) {
                    menuIndex = 4;
                    break;
                }
                break;
            // Select starts the game behind its start message; back frees the scene images and
            // returns to the menu.
            case 2:
                if (key == 0) {
                    screenState = 7;
                    introPending = true;
                    initPending = true;
                } else if (key == 1) {
                    screenState = 1;
                    shipImage = null;
                    lightImage = null;
                    alienImage = null;
                    buildingsImage = null;
                    skyImage = null;
                    buttonsImage = null;
                    initPending = true;
                }
                break;
            case 3:
                // Select always reaches paint, which opens or closes the picker; other keys go to
                // the open picker, or else move the row or switch columns.
                if (key == 0) {
                    selectPressed = true;
                } else if (key == 1 && !hourPickerOpen && !minutePickerOpen) {
                    backPressed = true;
                } else if ((key == 2 || key == 3) && !hourPickerOpen && !minutePickerOpen) {
                    if (selectedRow == 0) {
                        firstColumnActive = !firstColumnActive;
                    }
                } else if (key == 4 && !hourPickerOpen && !minutePickerOpen) {
                    --selectedRow;
                    if (selectedRow < 0) {
                        selectedRow = 2;
                    }
                } else if (key == 5 && !hourPickerOpen && !minutePickerOpen) {
                    ++selectedRow;
                    selectedRow %= 3;
                } else if (hourPickerOpen) {
                    hourPicker.processKey(key);
                } else if (minutePickerOpen) {
                    minutePicker.processKey(key);
                }
                break;
            case 4:
                if (key == 0) {
                    selectPressed = true;
                } else if (key == 1) {
                    backPressed = true;
                } else if (pageCount > 0) {
                    switch (key) {
                        case 4:
                            if (pageIndex != 0) {
                                --pageIndex;
                            }
                            break;
                        case 5:
                            if (pageIndex != pageCount) {
                                ++pageIndex;
                            }
                            break;
                    }
                }
                break;
            case 5:
                if (key == 0) {
                    selectPressed = true;
                } else if (key == 1) {
                    backPressed = true;
                } else if (key == 4) {
                    --LocalizedText.languageIndex;
                } else if (key == 5) {
                    ++LocalizedText.languageIndex;
                }
                // Wraps the language index in the same way as the menu index.
                LocalizedText.languageIndex %= LocalizedText.languageNames.length;
                if (LocalizedText.languageIndex < 0) {
                    LocalizedText.languageIndex = (byte) (LocalizedText.languageNames.length - 1);
                }
                break;
            case 6:
                // Any key silences the alarm and blocks it from ringing again for 60 seconds.
                screenState = 1;
                initPending = true;
                markAlarmTime();
                alarmDismissed = true;
                break;
            // Any key clears the start message. The end-of-game checks run before the movement
            // checks, so a key after the end animation leaves the game.
            case 7: {
                introPending = false;
                if (won && endAnimDone) {
                    if (hasZedId && SaveData.savedBytes[2] == 1) {
                        SaveData.savedBytes[2] = 0;
                        SaveData.save();
                        // Left-pads the "Code" property with zeros to "RapsCodeMAX" digits, e.g.
                        // "123" with 6 becomes "000123".
                        String zeros = "";
                        String code = midlet.getAppProperty("Code");
                        String paddedCode;
                        if (code.length() < Integer.parseInt(midlet.getAppProperty("RapsCodeMAX"))) {
                            for (int i = 0; i < Integer.parseInt(midlet.getAppProperty("RapsCodeMAX")) - code.length(); ++i) {
                                zeros = new StringBuffer().append(zeros).append("0").toString();
                            }
                            paddedCode = new StringBuffer().append(zeros).append(code).toString();
                        } else {
                            paddedCode = code;
                        }
                        // Builds "1", the unpadded code's length, the "zedid" value and the padded
                        // code. For code "123", max 6 and zedid "45" this gives "1345000123", 10
                        // digits, that is 5 bytes. Those are padded to 8 bytes and encrypted,
                        // giving 16 hex characters.
                        codeString = new StringBuffer().append("1").append(code.length()).append(midlet.getAppProperty("zedid")).append(paddedCode).toString();
                        byte[] bytes = null;
                        // An odd-length string gets a trailing "0" because hexToBytes reads whole
                        // pairs.
                        if (codeString.length() % 2 != 0) {
                            codeString = new StringBuffer().append(codeString).append("0").toString();
                        }
                        bytes = hexToBytes(codeString);
                        bytes = encryptPadded(bytes);
                        encodedUrlParam = encodeHex(bytes);
                        try {
                            // Opens the "fileURL" property with the encrypted hex as the dat query
                            // parameter, then exits, still registering any saved alarm.
                            midlet.platformRequest(new StringBuffer().append(midlet.getAppProperty("fileURL")).append("?").append("dat=").append(encodedUrlParam).toString());
                        } catch (Exception ex) {
                        }
                        scheduleAlarmAndExit();
                    } else {
                        screenState = 1;
                        keyTimer = null;
                        shipImage = null;
                        lightImage = null;
                        alienImage = null;
                        buildingsImage = null;
                        explosionImage = null;
                        skyImage = null;
                        buttonsImage = null;
                        initPending = true;
                    }
                }
                if (lost && endAnimDone) {
                    screenState = 1;
                    keyTimer = null;
                    shipImage = null;
                    lightImage = null;
                    alienImage = null;
                    buildingsImage = null;
                    explosionImage = null;
                    skyImage = null;
                    buttonsImage = null;
                    initPending = true;
                }
                // Before the end animation finishes, back leaves the game at once.
                if (key == 1 && !endAnimDone) {
                    screenState = 1;
                    keyTimer = null;
                    shipImage = null;
                    lightImage = null;
                    alienImage = null;
                    buildingsImage = null;
                    explosionImage = null;
                    skyImage = null;
                    buttonsImage = null;
                    initPending = true;
                    break;
                }
                // Each movement key shifts the crosshair 12 pixels and consumes the action.
                if (key == 4 && !endAnimDone && targetY != 0) {
                    targetY -= 12;
                    break;
                }
                if (key == 5 && !endAnimDone && targetY != 208) {
                    targetY += 12;
                    break;
                }
                if (key == 2 && !endAnimDone && targetX != 0) {
                    targetX -= 12;
                    break;
                }
                if (key == 3 && !endAnimDone && targetX != 176) {
                    targetX += 12;
                    break;
                }
                // A hit needs the crosshair within 15 pixels of the alien centre on both axes:
                // target (88,104) against an alien at (100,95) gives 12 and 9, which is a hit.
                if (key == 0 && !endAnimDone) {
                    if (Math.abs(targetX - gameAlienX) < 15 && Math.abs(targetY - (int) gameAlienY.toLong()) < 15) {
                        AlertType.CONFIRMATION.playSound(midlet.display);
                        shotFired = true;
                    } else {
                        AlertType.ERROR.playSound(midlet.display);
                    }
                }
            }
            break;
        }
    }

    /**
     * Auto-repeat only moves the crosshair in the game; keys whose codes are digit characters are
     * skipped, and serviceRepaints then draws the move at once.
     */
    public final void keyRepeated(int keyCode) {
        if (screenState == 7 && !Character.isDigit((char) keyCode)) {
            switch (getGameAction(keyCode)) {
                case UP:
                    handleKey((byte) 4);
                    break;
                case RIGHT:
                    handleKey((byte) 3);
                    break;
                case DOWN:
                    handleKey((byte) 5);
                    break;
                case LEFT:
                    handleKey((byte) 2);
                    break;
            }
        }
        serviceRepaints();
    }

    /**
     * Public entry that applies a game action as a movement code, as keyRepeated does, without the
     * digit or state checks.
     */
    public final void handleGameAction(int gameAction) {
        switch (gameAction) {
            case UP:
                handleKey((byte) 4);
                break;
            case RIGHT:
                handleKey((byte) 3);
                break;
            case DOWN:
                handleKey((byte) 5);
                break;
            case LEFT:
                handleKey((byte) 2);
                break;
        }
    }

    /**
     * Tells the FrameTimer the held direction was released, under the same conditions under which
     * keyPressed recorded it.
     */
    public final void keyReleased(int keyCode) {
        if (!hasRepeatEvents() && screenState == 7 && keyTimer != null) {
            keyTimer.acknowledge(getGameAction(keyCode));
        }
    }

    private void markAlarmTime() {
        alarmMarkMillis = System.currentTimeMillis();
        alarmArmed = true;
    }

    private void resetStartTime() {
        startMillis = System.currentTimeMillis();
    }

    // Zero-pads to a multiple of 8 bytes and encrypts block by block.
    private static byte[] encryptPadded(byte[] data) {
        // Rounds up to whole 8-byte blocks: 5 bytes give 1 block and 16 give 2; an empty input
        // gives an empty result.
        int blocks = data.length / 8;
        if (data.length % 8 > 0) {
            ++blocks;
        }
        byte[] padded = new byte[blocks * 8];
        byte[] result = new byte[padded.length];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < blocks; ++i) {
            System.arraycopy(xteaBlock(padded, i * 8, false), 0, result, i * 8, 8);
        }
        return result;
    }

    // XTEA on the 8-byte block at pos (little-endian words); decrypts when the flag is set.
    private static byte[] xteaBlock(final byte[] data, int pos, final boolean decrypt) {
        // Reads two little-endian 32-bit words; the top byte needs no mask because shifting it
        // left by 24 drops the sign-extension bits.
        int v0 = ((data[pos++] & 0xFF) | (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF) << 16 | data[pos++] << 24);
        int v1 = ((data[pos++] & 0xFF) | (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF) << 16 | data[pos] << 24);
        final int rounds = 32;
        if (!decrypt) {
            int sum = 0;
            // All 32 rounds run in the loop's update clause: update v0, add the XTEA delta
            // (written as a signed int), then update v1 with the new sum.
            for (int i = rounds; i-- > 0; v0 += (v1 << 4 ^ v1 >> 5) + v1 ^ sum + cipherKey[sum & 0x3], sum += -1640531527, v1 += (v0 << 4 ^ v0 >> 5) + v0 ^ sum + cipherKey[sum >> 11 & 0x3]) {}
        } else {
            // Decryption starts the sum at 32 deltas, with the int overflow wrapping as in the
            // cipher, and undoes each round in reverse order.
            int sum = -1640531527 * rounds;
            for (int j = rounds; j-- > 0; sum -= -1640531527, v0 -= (v1 << 4 ^ v1 >> 5) + v1 ^ sum + cipherKey[sum & 0x3]) {
                v1 -= (v0 << 4 ^ v0 >> 5) + v0 ^ sum + cipherKey[sum >> 11 & 0x3];
            }
        }
        // Writes both words back little-endian, the same byte order in which they were read.
        final byte[] out = new byte[8];
        out[0] = (byte) (v0 >>> 0);
        out[1] = (byte) (v0 >>> 8);
        out[2] = (byte) (v0 >>> 16);
        out[3] = (byte) (v0 >>> 24);
        out[4] = (byte) (v1 >>> 0);
        out[5] = (byte) (v1 >>> 8);
        out[6] = (byte) (v1 >>> 16);
        out[7] = (byte) (v1 >>> 24);
        return out;
    }

    private static String encodeHex(final byte[] data) {
        return formatHex(data, false);
    }

    /**
     * Emits two uppercase hex digits per byte, e.g. -1 becomes "FF" and 10 becomes "0A"; with
     * spaced set, a space follows every byte.
     */
    private static String formatHex(final byte[] data, final boolean spaced) {
        final StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; ++i) {
            final int value;
            if ((value = (data[i] & 0xFF)) < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(value));
            if (spaced) {
                sb.append(' ');
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Parses each pair of hex digits into one byte, e.g. "FF" becomes 255 and is cast to -1. A
     * trailing odd character is ignored, and non-hex text throws NumberFormatException.
     */
    private static byte[] hexToBytes(final String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    // Registers a wake-up at the saved alarm time (if any) and quits.
    private void scheduleAlarmAndExit() {
        // Uses the calendar cached by the last paint as the current time.
        final long hour = calendar.get(Calendar.HOUR_OF_DAY);
        final long minute = calendar.get(Calendar.MINUTE);
        final long second = calendar.get(Calendar.SECOND);
        long delay = 0L;
        if (!SaveData.savedTexts[0].equals("__")) {
            // Milliseconds from now until the saved time. For example, at 22:50:30 with the alarm
            // at 07:15: (24 + 7 - 22) hours, -35 minutes and -30 seconds give 8:24:30, that is
            // 30270000 ms. An alarm at the current hour but an earlier minute gets almost 24
            // hours, and the same hour and minute gives 0.
            if (Long.parseLong(SaveData.savedTexts[0]) > hour) {
                delay = (delay + 60L * 60L * 1000L * (Long.parseLong(SaveData.savedTexts[0]) - hour) + 60L * 1000L * (Long.parseLong(SaveData.savedTexts[1]) - minute) - 1000L * second);
            } else if (Long.parseLong(SaveData.savedTexts[0]) < hour) {
                delay = (delay + 60L * 60L * 1000L * (24L + (Long.parseLong(SaveData.savedTexts[0]) - hour)) + 60L * 1000L * (Long.parseLong(SaveData.savedTexts[1]) - minute) - 1000L * second);
            } else if (Long.parseLong(SaveData.savedTexts[1]) > minute) {
                delay = delay + 60L * 1000L * (Long.parseLong(SaveData.savedTexts[1]) - minute) - 1000L * second;
            } else if (Long.parseLong(SaveData.savedTexts[1]) < minute) {
                delay = delay + 60L * 60L * 1000L * 24L + 60L * 1000L * (Long.parseLong(SaveData.savedTexts[1]) - minute) - 1000L * second;
            }
            try {
                // Failure to register is ignored so the application still exits.
                registerAlarm(delay);
            } catch (Exception ex) {
            }
        }
        midlet.notifyDestroyed();
    }

    /**
     * Converts the delay to an absolute time and asks PushRegistry to launch this MIDlet class at
     * that moment; registration errors propagate to the caller.
     */
    private void registerAlarm(final long delay) throws Exception {
        final Date date = new Date();
        final long when = date.getTime() + delay;
        PushRegistry.registerAlarm(midlet.getClass().getName(), when);
    }

    /**
     * Set 0 loads /anim_i.png into animFrames, set 1 loads /animA_i.png into alarmFrames, and any
     * other set leaves both unchanged.
     */
    private void loadAnimFrames(final short count, final int set) throws Exception {
        if (set == 0) {
            animFrames = new Image[count];
            for (int i = 0; i < count; ++i) {
                animFrames[i] = Image.createImage(new StringBuffer("/anim_").append(i).append(".png").toString());
            }
            return;
        }
        if (set == 1) {
            alarmFrames = new Image[count];
            for (int j = 0; j < count; ++j) {
                alarmFrames[j] = Image.createImage(new StringBuffer("/animA_").append(j).append(".png").toString());
            }
            return;
        }
    }

    /**
     * Aims at (176, rightEdgeY) for direction 1 or at (0, leftEdgeY) otherwise, with offset = y -
     * slope * x, then steps 3 pixels that way. The direction-1 slope takes the current y as 0. For
     * example x 100 and rightEdgeY 76 give slope 1 and offset -100, so the next point is (103,3).
     */
    private void advanceFromTop(final int direction) {
        if (this.needsRecalc) {
            if (direction == 1) {
                this.slope = new Decimal(new Decimal(this.rightEdgeY).divide(new Decimal(new Decimal(176L).add(new Decimal(this.gameAlienX).negate()))));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            } else {
                this.slope = new Decimal(new Decimal(new Decimal(this.leftEdgeY).add(new Decimal(this.gameAlienY).negate())).divide(new Decimal(new Decimal(this.gameAlienX).negate())));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            }
            this.needsRecalc = false;
        }
        this.gameAlienX = (short) ((direction == 1) ? (this.gameAlienX + 3) : (this.gameAlienX - 3));
        this.gameAlienY = new Decimal(new Decimal(this.slope).multiply(new Decimal(this.gameAlienX)).add(this.offset));
    }

    /**
     * Heads right toward (topEdgeX, 0) for direction 1 or (bottomEdgeX, 208) otherwise; x always
     * grows by 3 and y follows the line.
     */
    private void advanceFromLeft(final int direction) {
        if (this.needsRecalc) {
            if (direction == 1) {
                this.slope = new Decimal(new Decimal(new Decimal(this.gameAlienY).negate()).divide(new Decimal(this.topEdgeX).add(new Decimal(this.gameAlienX).negate())));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            } else {
                this.slope = new Decimal(208L).add(this.gameAlienY.negate()).divide(new Decimal(this.bottomEdgeX).add(new Decimal(this.gameAlienX).negate()));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            }
            this.needsRecalc = false;
        }
        this.gameAlienX += 3;
        this.gameAlienY = new Decimal(new Decimal(this.slope).multiply(new Decimal(this.gameAlienX)).add(this.offset));
    }

    /**
     * Direction 1 heads left toward (0, leftEdgeY), other directions head right toward (176,
     * rightEdgeY); each call moves 3 pixels.
     */
    private void advanceFromBottom(final int direction) {
        if (this.needsRecalc) {
            if (direction == 1) {
                this.slope = new Decimal(new Decimal(new Decimal(this.leftEdgeY).add(new Decimal(this.gameAlienY).negate())).divide(new Decimal(new Decimal(this.gameAlienX).negate())));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            } else {
                this.slope = new Decimal(new Decimal(new Decimal(this.rightEdgeY).add(new Decimal(this.gameAlienY).negate())).divide(new Decimal(new Decimal(176L).add(new Decimal(this.gameAlienX).negate()))));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            }
            this.needsRecalc = false;
        }
        this.gameAlienX = (short) ((direction == 1) ? (this.gameAlienX - 3) : (this.gameAlienX + 3));
        this.gameAlienY = new Decimal(new Decimal(this.slope).multiply(new Decimal(this.gameAlienX)).add(this.offset));
    }

    /**
     * Direction 1 aims at (bottomEdgeX, 208), measuring the run from x 176; otherwise it aims at
     * (topEdgeX, 0). x always shrinks by 3.
     */
    private void advanceFromRight(final int direction) {
        if (this.needsRecalc) {
            if (direction == 1) {
                this.slope = new Decimal(208L).add(this.gameAlienY.negate()).divide(new Decimal(this.bottomEdgeX).add(new Decimal(176L).negate()));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            } else {
                this.slope = new Decimal(this.gameAlienY).negate().divide(new Decimal(this.topEdgeX).add(new Decimal(this.gameAlienX).negate()));
                this.offset = this.gameAlienY.add(new Decimal(this.slope.multiplyBy(this.gameAlienX)).negate());
            }
            this.needsRecalc = false;
        }
        this.gameAlienX -= 3;
        this.gameAlienY = new Decimal(new Decimal(this.slope).multiply(new Decimal(this.gameAlienX)).add(this.offset));
    }
}
