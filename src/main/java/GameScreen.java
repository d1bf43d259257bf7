import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameScreen - клас, що представляє екран гри, успадкований від Canvas і реалізує Runnable.
 * Він керує ігровим простором, сутностями (наприклад, персонажами та предметами), відображенням ігрового світу,
 * обробкою введення користувачем, логікою гри та станом гри.
 */
public final class GameScreen extends Canvas implements Runnable {

    public boolean paused;
    public boolean gameOver;
    public boolean getReady;
    private Vector entities; // список сутностей (наприклад, персонажі, предмети) на екрані
    private Thread thread; // потік для керування ігровим циклом
    public int levelTimeLimit = 60000; // 60 секунд на рівень
    public long levelEndTime;
    public int spawnInterval = 1000; // інтервал для перевірки/спавну предметів
    private Random random = new Random(); // генератор випадкових чисел
    private int frameDelay = 40; // затримка між кадрами в мілісекундах
    public int screenWidth; // ширина ігрового екрану
    public int screenHeight;
    public int rightEdge; // ширина екрану мінус 20
    public int bottomEdge; // висота екрану мінус 20
    public int maxItems = 10; // максимальна кількість предметів
    public int itemCount = 0; // поточна кількість предметів на екрані
    public int enemySpeed = 3; // початкова швидкість ворогів
    public Unit player; // об'єкт гравця
    public int playerCol; // сітковий стовпець гравця
    public int playerRow; // сітковий рядок гравця
    public boolean keyHeld = false;
    public boolean moveUp = false;
    public boolean moveLeft = false;
    public boolean moveRight = false;
    public boolean moveDown = false;
    public boolean isFiring = false;
    public int playerType = 1; // тип гравця
    public long levelStartTime = -1;
    public long lastSpawnTime = 0;
    private long currentTime;
    public int itemValue = 7;
    public int[][] map;
    public int[][] occupancy;
    public int[][] enemySpawns;
    public int cameraX = 0;
    public int cameraY = 0;
    public int mapWidth = 0;
    public int mapHeight = 0;
    public int tileWidth = 20; // ширина плитки в пікселях
    public int tileHeight = 20; // висота плитки в пікселях
    public Image tiles;
    public int itemCounter = 0;
    public gocha midlet;
    public Image[] overlayImages = new Image[2];
    public Image getReadyImg = null;
    public Image gameOverImg = null;
    public ObjectSprite[] itemSprites = new ObjectSprite[5];
    public ObjectSprite[] characterSprites = new ObjectSprite[2];
    public Image statsBar;
    public Image pauseImage;
    public Image resumeImage;
    public Image menuImage;
    public BitmapFont numericFont = null;

    /**
     * Конструктор GameScreen. Ініціалізує ігрове вікно та додає підтримку роботи в повноекранному режимі.
     */
    public GameScreen(gocha midlet) {
        setFullScreenMode(true); // встановлення повноекранного режиму
        this.midlet = midlet;
        numericFont = new BitmapFont("/fonts/komik_numeric");
    }

    /**
     * Підготовка рівня. Ініціалізує ігрові змінні та налаштування на основі вибраного рівня.
     */
    public final void startLevel(int selectedLevel) {
        // параметри гравця залежно від його типу
        int[] preset = new int[4];

        // Each preset fills the same constructor slots as the enemy's speed, maxAmmo, shotRange
        // and fireInterval below; any playerType other than 1, 2 or 3 gets the last set.
        if (playerType == 1) {
            preset[0] = 7;
            preset[1] = 8;
            preset[2] = 4;
            preset[3] = 500;
        } else if (playerType == 2) {
            preset[0] = 5;
            preset[1] = 10;
            preset[2] = 3;
            preset[3] = 1000;
        } else if (playerType == 3) {
            preset[0] = 8;
            preset[1] = 3;
            preset[2] = 3;
            preset[3] = 1200;
        } else {
            preset[0] = 7;
            preset[1] = 5;
            preset[2] = 3;
            preset[3] = 800;
        }

        // While getReady is set, key presses and releases are ignored and run() does not update
        // the world; run() clears it after about 1000 ms.
        getReady = true; // встановлено для відображення повідомлення "Готуйтеся!" перед початком рівня

        // A failed load leaves that field null or with the previous level's image; paint() would
        // then throw on it and skip the rest of that frame.
        try {
            // завантаження зображень для повідомлення "Готуйтеся!", "Кінець гри", панелі та кнопок
            getReadyImg = Image.createImage("/getready.png");
            gameOverImg = Image.createImage("/gover.png");
            statsBar = Image.createImage("/bar.png");
            pauseImage = Image.createImage("/pause_cmd.png");
            resumeImage = Image.createImage("/resume_cmd.png");
            menuImage = Image.createImage("/menu_cmd.png");
        } catch (Exception e) {
            // помилки завантаження зображень ігноруються
        }

        // визначення загальної ширини і висоти ігрової сітки на основі карти рівня
        mapWidth = map[0].length * tileWidth;
        // map, enemySpawns, playerCol and playerRow must be set before this call, and map needs at
        // least one row; every row is taken to be as long as row 0, e.g. 30 columns of 20 px give
        // a mapWidth of 600.
        mapHeight = map.length * tileHeight;

        // створення сітки для відстеження заповнень ігрових клітинок
        occupancy = new int[map.length][map[0].length];

        itemCount = 0;

        // швидкість ворогів відповідно до вибраного рівня
        int speed = enemySpeed + (selectedLevel - 1);

        // ініціалізація поточного часу, стану кінця гри та паузи
        currentTime = System.currentTimeMillis();
        gameOver = false;
        paused = false;

        // отримання розмірів полотна (ігрового екрана)
        screenWidth = getWidth();
        screenHeight = getHeight();

        // 20 - додаткове зміщення для відображення плиток на екрані
        rightEdge = screenWidth - 20;
        bottomEdge = screenHeight - 20;

        // заповнення сітки для відстеження заповнених клітинок нулями
        for (int row = 0; row < map.length; row++) {
            for (int col = 0; col < map[0].length; col++) {
                this.occupancy[row][col] = 0;
            }
        }

        // ініціалізація векторів для сутностей, ворогів і предметів
        entities = new Vector();
        // Every sprite lives in entities; enemies and items hold the same objects so they can be
        // found by kind.
        enemies = new Vector();
        items = new Vector();

        // створення ворогів у точках початку на карті рівня
        for (int i = 0; i < enemySpawns.length; i++) {
            // Spawn cells become pixel centres: column 3 gives 3 * 20 + 10 = 70.
            int enemyX = enemySpawns[i][0] * tileWidth + tileWidth / 2;
            int enemyY = enemySpawns[i][1] * tileHeight + tileHeight / 2;
            int gridCol = enemySpawns[i][0]; // сітковий стовпець для точки початку ворога
            int gridRow = enemySpawns[i][1]; // сітковий рядок для точки початку ворога

            // спавн ворогів у заданих точках на карті рівня
            int maxAmmo = 5;
            int shotRange = 8;
            int fireInterval = 1000;

            Unit enemy = new Unit(this, "enemy " + i, characterSprites[1], enemyX, enemyY, false, speed, maxAmmo, shotRange, fireInterval);
            entities.addElement(enemy);
            enemies.addElement(enemy);
            // позначення клітинки, зайнятої ворогом
            occupancy[gridRow][gridCol] = 1;

            // Each enemy starts with one item handed over through onCollide; these starting items
            // are not counted in itemCount.
            SnowballSprite item = new SnowballSprite(this, "item " + i, itemSprites[1], 1, 1, 1, false, 1);
            entities.addElement(item);
            items.addElement(item);
            enemy.onCollide(item);
        }

        // спавн гравця в заданих точках на карті рівня
        int playerX = playerCol * tileWidth + tileWidth / 2; // X координата гравця
        int playerY = playerRow * tileHeight + tileHeight / 2; // Y координата гравця

        // спавн гравця у визначених точках з параметрами поточного рівня
        player = new Unit(this, "player", characterSprites[0], playerX, playerY, true, preset[0], preset[1], preset[2], preset[3]);
        entities.addElement(player);
        // позначення клітинки як зайнятої гравцем
        occupancy[playerRow][playerCol] = 1;

        // встановлення камери для слідування за гравцем
        cameraX = -playerX + screenWidth / 2; // центр камери по горизонталі
        // The camera centres on the player, then is clamped to the map: on a 240 px screen, x = 70
        // gives 50, clamped to 0, and x = 590 on a 600 px map gives -470, clamped to 240 - 600 =
        // -360.
        cameraY = -playerY + screenHeight / 2; // центр камери по вертикалі

        // обмеження камери для відображення плиток карти в межах ігрового екрана
        if (cameraX > 0) {
            cameraX = 0;
        } else if (cameraX < screenWidth - mapWidth) {
            cameraX = screenWidth - mapWidth;
        }

        if (cameraY > 0) {
            cameraY = 0;
        } else if (cameraY < screenHeight - mapHeight) {
            cameraY = screenHeight - mapHeight;
        }

        // The player also starts with one uncounted item.
        SnowballSprite item = new SnowballSprite(this, "item", itemSprites[1], 1, 1, 1, false, 1);
        entities.addElement(item);
        items.addElement(item);
        player.onCollide(item);

        // створення та запуск ігрового потоку
        thread = new Thread(this);

        // These times only drive the get-ready delay; run() restarts both once it ends, so the
        // time limit counts from then.
        levelStartTime = System.currentTimeMillis();
        levelEndTime = levelStartTime + levelTimeLimit;

        thread.start();
        System.out.println("START AUDIO");

    }

    /**
     * Метод paint() перевизначено для малювання ігрової графіки.
     */
    public final void paint(Graphics g) {
        // Only the height is re-read here; screenWidth keeps the value from startLevel.
        setFullScreenMode(true);
        screenHeight = getHeight();

// встановлення шрифту
        Font font = Font.getFont(
                Font.FACE_SYSTEM,
                Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        g.setFont(font);

// заповнення фону світлим кольором
        g.setColor(245, 245, 245);
        g.fillRect(0, 0, screenWidth, screenHeight);

        int row = 0;
        int col = 0;

        // cameraY is never positive, so this is the number of rows scrolled off the top: -45 / 20
        // truncates to 2. Two extra rows cover partly visible tiles.
        int startRow = Math.abs(cameraY / tileHeight);
        int maxRow = startRow + (screenHeight / tileHeight) + 2;
        if (map.length < maxRow) {
            maxRow = map.length;
        }

        int startCol = Math.abs(cameraX / tileWidth);
        int maxCol = startCol + (screenWidth / tileWidth) + 2;
        if (map[0].length < maxCol) {
            maxCol = map[0].length;
        }

        try {
            // проходимо по всіх плитках карти та рендеримо їх

            for (row = startRow; row < maxRow; row++) {
                for (col = startCol; col < maxCol; col++) {
                    if (map[row][col] > 0) {
                        int paintTileX = col * tileWidth;
                        // A tile's top lands 7 px below its row's top (row 2: 40 - 10 - 3 + 20 =
                        // 47), and the clip uses the full strip height, so tiles may reach into
                        // the next row.
                        int paintTileY = row * tileHeight - (tileHeight / 2) - 3;
                        int tileOffsetY = paintTileY + 20;
                        int tileIndex = map[row][col] - 1;
                        // The tile strip holds one 20 px slice per map value: value 3 starts at x
                        // 40, and the clip shows only that slice.
                        int tileOffsetX = tileIndex * tileWidth;

                        if (cameraX + paintTileX < screenWidth) {
                            // встановлюємо обмежувальний прямокутник (clip) для малювання плитки
                            g.setClip(cameraX + paintTileX, cameraY + tileOffsetY, tileWidth, tiles.getHeight());
                            // малюємо плитку на екрані
                            g.drawImage(tiles, (cameraX + paintTileX - tileOffsetX), (cameraY + tileOffsetY), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

                // Sprites are drawn row by row between the tile rows, so later rows of tiles cover
                // sprites further up. Only sprites whose tileY is a visible row get drawn, and the
                // whole list is scanned once per row.
                g.setClip(0, 0, screenWidth, screenHeight);

                // проходимо по всіх об'єктах на екрані для їх відображення
                for (int k = entities.size() - 1; k >= 0; k--) {
                    Sprite item = (Sprite) entities.elementAt(k);

                    int y = item.tileY;
                    int x = item.tileX;

                    // якщо предмет знаходиться всередині видимої області карти
                    if (y == row && x >= startCol && x < maxCol) {
                        Image image = item.frameImage;

                        // малюємо зображення предмету, якщо воно існує і активне
                        if (image != null && item.active && item.visible) {
                            // для сутностей, що не є предметами, малюємо смугу стану та значок над ними
                            if (!item.isItem) {
                                g.setColor(0, 0, 0);
                                // Non-item entities are cast to Unit here. The bar is 10 px wide;
                                // the fill is getAmmoLevel() + 1 px.
                                g.drawRect(cameraX + item.x - 5, 20 + cameraY + item.y - image.getHeight() - 4, 10, 2);
                                g.fillRect(cameraX + item.x - 5, 20 + cameraY + item.y - image.getHeight() - 4, ((Unit) item).getAmmoLevel() + 1, 2);

                                if (item.overlayImage != null) {
                                    // The overlay shows for animTick 0 to 14 and rises by animTick
                                    // / 2 px, e.g. 7 px at tick 14.
                                    if (item.animTick < 15) {
                                        g.drawImage(item.overlayImage,
                                                cameraX + item.x - (item.overlayImage.getWidth() / 2),
                                                20 + cameraY + item.y - image.getHeight() - item.overlayImage.getHeight() - (item.animTick / 2) - 5,
                                                Graphics.TOP | Graphics.LEFT);
                                    }
                                }
                            }

                            // ВИВЕДЕННЯ КАДРІВ З АТЛАСА
                            if (item.isClipped()) {
                                // малюємо анімований спрайт
                                if (item.frameOffsets != null) {
                                    // frameOffsets is [atlas x, frame width, frame height], as
                                    // stored by ObjectSprite.putClip; the frame is anchored at its
                                    // bottom centre on (x, y).
                                    int offsetX = cameraX + item.x - (item.frameOffsets[1] / 2);
                                    int offsetY = cameraY + item.y - item.frameOffsets[2];

                                    int drawY = offsetY + 20;
                                    // toggle picks a neighbouring frame: offset 40, width 16 and
                                    // toggle 1 give source x 56.
                                    int frameX = (item.toggle * item.frameOffsets[1]) + item.frameOffsets[0];

                                    if (offsetX < screenWidth && drawY < screenHeight) {
                                        g.setClip(offsetX, drawY, item.frameOffsets[1], item.frameOffsets[2]);
                                        g.drawImage(image, offsetX - frameX, drawY, Graphics.TOP | Graphics.LEFT);
                                    }
                                }
                            } else {
                                // малюємо статичний спрайт
                                g.drawImage(image,
                                        cameraX + item.x - (image.getWidth() / 2),
                                        20 + cameraY + item.y - image.getHeight(),
                                        Graphics.TOP | Graphics.LEFT);
                            }

                            g.setClip(0, 0, screenWidth, screenHeight);
                        }
                    }
                }
            }

            if (!gameOver) {
                // малюємо панель стану гравця
                g.drawImage(statsBar, 0, 0, Graphics.TOP | Graphics.LEFT);

                // currentTime is updated only by updateWorld, so this shows the time as of the
                // last world update.
                String timeLeftString = formatTime(levelEndTime - currentTime);

                // малюємо рахунок та залишковий час на панелі стану
                numericFont.drawText(g, formatScore(player.score), 38, 1);
                numericFont.drawText(g, timeLeftString, 206, 1);

                // малюємо пауза
                if (paused) {
                    g.drawImage(pauseImage,
                            (getWidth() - pauseImage.getWidth()) / 2,
                            (getHeight() - 20 - pauseImage.getHeight()) / 2,
                            Graphics.TOP | Graphics.LEFT);

                    // Clearing thread makes run() leave its loop at the next check.
                    thread = null;
                }
            } else {

                // малюємо вікно Game Over
                int popHeight = 10 + gameOverImg.getHeight() + 10 + (3 * (font.getHeight() + 5)) + 5;
                int popWidth = getWidth() - 100;
                int popX = 50;
                int popY = (getHeight() - popHeight) / 2;

                BoxPainter.drawBox(g, popX, popY, popWidth, popHeight, Graphics.TOP | Graphics.LEFT);

                int cursorY = popY + 10 /*  padding top*/;

                String hits = "Your hits: " + player.kills;
                String presHits = "Your got hit: " + player.hits;
                String score = "Your score: " + player.score;

                g.drawImage(gameOverImg,
                        (getWidth() - gameOverImg.getWidth()) / 2,
                        cursorY,
                        Graphics.TOP | Graphics.LEFT);

                cursorY += gameOverImg.getHeight() + 10;

                g.setColor(0, 0, 0);
                g.drawString(hits,
                        (getWidth() - font.stringWidth(hits)) / 2,
                        cursorY,
                        Graphics.TOP | Graphics.LEFT);

                cursorY += font.getHeight() + 5;

                g.drawString(presHits,
                        (getWidth() - font.stringWidth(presHits)) / 2,
                        cursorY,
                        Graphics.TOP | Graphics.LEFT);

                cursorY += font.getHeight() + 5;

                g.drawString(score,
                        (getWidth() - font.stringWidth(score)) / 2,
                        cursorY,
                        Graphics.TOP | Graphics.LEFT);
            }

            if (getReady) {
                g.setColor(255, 255, 255);
                g.setColor(255, 0, 0);
                g.drawImage(getReadyImg, (getWidth() / 2) - (getReadyImg.getWidth() / 2) + 1, (getHeight() / 2) - (getReadyImg.getHeight() / 2) + 4, Graphics.TOP | Graphics.LEFT);
            } else {
                if (getReadyImg != null) {
                    getReadyImg = null;
                }
            }

            if (!gameOver) {
                if (paused) {
                    // All three buttons are placed using pauseImage's size.
                    g.drawImage(resumeImage, 2, getHeight() - 2 - pauseImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(pauseImage, 2, getHeight() - 2 - pauseImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }

                g.drawImage(menuImage, getWidth() - pauseImage.getWidth() - 2, getHeight() - 2 - pauseImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }

        } catch (Exception e) {
        }
    }

    // вороги та предмети на сцені
    public Vector enemies;
    public Vector items;

    /**
     * Метод 'throwSnowball' відповідає за додавання сніжки у світ гри на позиції юніта.
     */
    public final void throwSnowball(Unit thrower, int direction, int speed) {
        // отримуємо координати сніжки
        int dropX = thrower.x;
        int dropY = thrower.y;

        // Thrown items get a unique name from itemCounter and are counted in itemCount.
        SnowballSprite sprite = new SnowballSprite(this, "item " + (++itemCounter), itemSprites[1], speed, dropX, dropY, true, direction);
        sprite.thrower = thrower;
        entities.addElement(sprite);
        items.addElement(sprite);
        // The thrower's cell is set to 2 (item), which canMove treats as passable, unlike 1
        // (unit).
        itemCount++;

        // встановлюємо зависимість сітки
        occupancy[dropY / tileHeight][dropX / tileWidth] = 2;
    }

    /**
     * Метод 'updateWorld()' оновлює стан ігрового світу: спавнить нові предмети та оновлює сутності.
     */
    private void updateWorld() {
        SnowballSprite newItem = null;

        currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastSpawnTime;

        // With no counted items, the timer is bypassed and a spawn is tried every frame.
        if (itemCount == 0 || timeDiff >= spawnInterval) { // перша умова забезпечує первинний старт спавну предметів

            // Spawning continues while itemCount equals maxItems, so up to maxItems + 1 counted
            // items can exist.
            if (maxItems >= itemCount) {
                // The result lies in 0..length-2, so the last row and column never get an item; a
                // map one tile wide or high would divide by zero.
                int col = randomInt(map[0].length - 1);
                int row = randomInt(map.length - 1);

                // A cell that is a wall or occupied is not retried: lastSpawnTime still advances,
                // so the next attempt waits a full interval.
                if (map[row][col] == 0 && occupancy[row][col] == 0) {
                    int xOffset = col * tileWidth + tileWidth / 2;
                    int yOffset = row * tileHeight + tileHeight / 2;

                    // Only itemSprites slots 0 to 2 are used for spawned items.
                    int itemType = randomInt(3);

                    newItem = new SnowballSprite(this, "item " + (++itemCounter), itemSprites[itemType], itemValue, xOffset, yOffset, false, 1);

                    entities.addElement(newItem);
                    items.addElement(newItem);
                    itemCount++;

                    occupancy[row][col] = 2;
                }

                lastSpawnTime = currentTime;
            }
        }

        // оновлюємо стан всіх сутностей на сцені

        for (int i = 0; i < entities.size(); i++) {
            Sprite sprite = (Sprite) entities.elementAt(i);

            // проверка на деактивацію предметів 
            if (sprite.isItem && !sprite.isPermanent) {
                // Non-permanent items deactivate 6000 ms after spawnTime; resume() shifts
                // spawnTime by the paused time.
                if ((currentTime - sprite.spawnTime) > (6 * 1000)) {
                    sprite.deactivate();
                }
            }

            int index = 0;

            // видаляємо сутність, якщо вона перестала бути видимою

            if (!sprite.visible || !sprite.isOnScreen()) {
                index = items.indexOf(sprite);

                if (index != -1) {
                    items.removeElementAt(index);
                }

                // The sprite that slides into slot i is skipped until the next frame, and the
                // removed sprite still gets update() and shoot() below.
                entities.removeElementAt(i);

                try {
                    // A sprite that left the map can have tile indices outside the grid; that
                    // exception is ignored.
                    occupancy[sprite.tileY][sprite.tileX] = 0;
                } catch (Exception e) {
                }

                // This is decremented for every removed entity, whether or not it was counted when
                // added.
                itemCount--;
            }

            // Enemies leave the enemies list only once invisible; visible ones are pointed at the
            // item spawned this frame.
            index = enemies.indexOf(sprite);

            if (index != -1) {
                if (!sprite.visible) {
                    enemies.removeElementAt(index);
                } else {
                    if (newItem != null) {
                        if (!sprite.isItem) {
                            ((Unit) sprite).setTarget(newItem);
                        }
                    }
                }
            }

            try {
                // An exception from one sprite is swallowed so the rest of the frame still runs.
                sprite.update();

                sprite.shoot();
            } catch (Exception e) {
            }
        }

        // levelSolved() only stops the loop; gameOver stays false.
        if (enemies.size() == 0) {
            levelSolved();
        }

        // сортуємо сутності для коректного відображення

        sortEntities();

        return;
    }

    /**
     * Метод 'sortEntities' сортує сутності для коректного відображення.
     */
    private void sortEntities() {
        // entities must hold at least one sprite here. The first one is kept even if invisible;
        // later invisible ones are dropped.
        Vector newEntities = new Vector();

        // додаємо першу сутність

        newEntities.addElement(entities.elementAt(0));
        entities.removeElementAt(0);

        // проходимо через всі сутності та сортуємо

        while (entities.size() > 0) {
            Sprite current = (Sprite) entities.firstElement();

            int aY = current.y;
            int aX = current.x;

            boolean inserted = false;

            for (int u = 0; u < newEntities.size(); u++) {
                Sprite other = (Sprite) newEntities.elementAt(u);

                int bY = other.y;
                int bX = other.x;

                // A unit within 10 px on both axes of an item gets onCollide(item). Only sprites
                // checked before the insert point are tested.
                if (current.visible) {
                    if ((Math.abs(aX - bX) <= 10) && (Math.abs(aY - bY) <= 10)) {
                        if (!other.isItem && current.isItem) {
                            other.onCollide(current);
                        } else if (!current.isItem && other.isItem) {
                            current.onCollide(other);
                        }
                    }
                }

                // Sprites with larger y move toward the front. paint() walks the list from the
                // back, so sprites lower on screen are drawn last and cover the ones above.
                if (current != null && aY > bY) {
                    if (u == 0) {
                        if (current.visible) {
                            newEntities.insertElementAt(current, 0);
                        }

                        entities.removeElementAt(0);
                    } else {
                        if (current.visible) {
                            newEntities.insertElementAt(current, u - 1);
                        }

                        entities.removeElementAt(0);
                    }

                    inserted = true;

                    break;
                }
            }

            if (!inserted) {
                if (current.visible) {
                    newEntities.addElement(current);
                }

                entities.removeElementAt(0);
            }
        }

        entities = newEntities;
    }

    /**
     * Метод 'canMove' перевіряє можливість переміщення на основі сітки.
     */
    public final boolean canMove(int curCol, int curRow, int x, int y) {
        boolean accessable = false;

        // Arguments are the current column and row and the target column and row. Indices are not
        // range-checked. Walls (non-zero map) always block, and the mover's own cell is always
        // allowed even though it is marked 1.
        if (map[y][x] == 0) {
            if (curCol == x && curRow == y) {
                accessable = true;
            } else {
                if (occupancy[y][x] == 1) {// зайнято юнітом
                    accessable = false;
                } else {
                    accessable = true;
                }
            }
        }

        return accessable;
    }

    /**
     * Метод 'quit' викликається для виходу з гри.
     */
    public final void quit() {
        // Clearing thread ends the game loop at its next check.
        thread = null;

        midlet.showMainMenu();
    }

    /**
     * Метод 'returnToMenu' викликається після завершення гри.
     */
    public final void returnToMenu() {
        midlet.showGameOver();
    }

    public final void keyPressed(int keyCode) {
        // System keys work even during get-ready and after game over.
        if (handleSystemKey(keyCode)) {
            return;
        }

        // levelEndTime is the moment time ran out, so keys are ignored for 2 seconds after game
        // over.
        if (gameOver && (System.currentTimeMillis() - levelEndTime) > 2000) {
            returnToMenu();

            return;
        }

        if (!getReady) {
            if (getGameAction(keyCode) == Canvas.FIRE) {
                isFiring = true;
                player.shoot();
            } else if (getGameAction(keyCode) == Canvas.UP) {
                // Direction codes 1 to 4 match the "move1" to "move4" frame sets.
                player.direction = 1;
                keyHeld = true;
                moveUp = keyHeld;
                player.setFrames("move1");
            } else if (getGameAction(keyCode) == Canvas.DOWN) {
                player.direction = 2;
                keyHeld = true;
                moveDown = keyHeld;
                player.setFrames("move2");
            } else if (getGameAction(keyCode) == Canvas.LEFT) {
                player.direction = 3;
                keyHeld = true;
                moveLeft = keyHeld;
                player.setFrames("move3");
            } else if (getGameAction(keyCode) == Canvas.RIGHT) {
                player.direction = 4;
                keyHeld = true;
                moveRight = keyHeld;
                player.setFrames("move4");
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if (!getReady) {
            // Any key release clears all four move flags, even while another direction key is
            // still held; isFiring is left set.
            keyHeld = false;

            moveUp = keyHeld;
            moveDown = keyHeld;
            moveLeft = keyHeld;
            moveRight = keyHeld;
        }
    }

    /**
     * Метод `run` визначає основний ігровий цикл та керує подіями на рівні. Він включає в себе паузу, перевірку на завершення гри та оновлення світу.
     */
    public final void run() {
        // The loop runs only while this thread is the one stored in thread; clearing or replacing
        // the field ends it.
        Thread levelThread = Thread.currentThread();

        while (levelThread == thread) {
            try {
                if (getReady) {
                    // After 1000 ms of get-ready, the full time limit restarts from this moment.
                    if ((System.currentTimeMillis() - levelStartTime) > 1000) {
                        levelStartTime = System.currentTimeMillis();
                        levelEndTime = levelStartTime + levelTimeLimit;

                        getReady = false;
                        getReadyImg = null;
                    }
                } else {
                    // pause() clears thread, but this iteration still updates and repaints once
                    // more.
                    if (!isShown()) {
                        pause();
                    }

                    // currentTime comes from the previous updateWorld, so time-out is detected one
                    // frame late.
                    if ((levelEndTime - currentTime) <= 0) {
                        gameOver();
                    } else {
                        updateWorld();
                    }
                }

                repaint(0, 0, screenWidth, screenHeight);
                // serviceRepaints waits for paint to finish, so each frame takes at least
                // frameDelay (40 ms), at most 25 frames per second.
                serviceRepaints();
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Метод 'pause' викликається для переведення гри в стан паузи.
     */
    public final void pause() {
        paused = true;
        // run() exits after its current iteration.
        thread = null;

        repaint(0, 0, screenWidth, screenHeight);
        serviceRepaints();
    }

    /**
     * Метод 'resume' викликається для відновлення гри з паузи.
     */
    public final void resume() {
        paused = false;

        // The pause is measured from the last world update. Adding it to spawnTime and
        // levelEndTime keeps item timeouts and the level clock from running while paused: with 20
        // s left, a 5 s pause still leaves 20 s.
        long pauseTime = System.currentTimeMillis() - currentTime;

        // оновлюємо час анімованих спрайтів

        for (int i = 0; i < entities.size(); i++) {
            Sprite animsprite = (Sprite) entities.elementAt(i);

            try {
                animsprite.spawnTime += pauseTime;
            } catch (Exception e) {
            }
        }

        // A new thread replaces the field, so any loop still running exits at its next check.
        levelEndTime += pauseTime;

        // створюємо новий потік, щоб відновити ігровий цикл
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Метод gameOver переводить гру в стан gameOver.
     */
    private void gameOver() {
        log("gameOver");

        // Clearing thread stops the loop, and the repaint draws the game-over popup immediately.
        gameOver = true;
        thread = null;

        repaint(0, 0, screenWidth, screenHeight);
        serviceRepaints();

        // remove exit command
        this.removeCommand(midlet.exitCommand);
        this.removeCommand(midlet.pauseCommand);
        // add continue command
        this.addCommand(midlet.continueCommand);
    }

    private void levelSolved() {
        log("levelSolved");

        thread = null;

        repaint(0, 0, screenWidth, screenHeight);
        serviceRepaints();
    }

    /* utils */
    private static String formatScore(int score) {
        String str = "";

        // Examples: 0 gives "00000", 5 gives "00005", 150 gives "000150", 12000 gives "12000".
        if (score == 0) {
            str = "00000";
        } else if (score < 100) {
            str = "0000";
        } else if (score < 1000) {
            str = "000";
        } else if (score < 10000) {
            str = "00";
        }

        str = str + score;

        return str;
    }

    private static String formatTime(long time) {
        // Milliseconds are truncated to whole seconds: 9999 gives "009", 59000 gives "059", 120000
        // gives "0120", and zero or negative gives "000".
        time = time / 1000;
        if (time < 1) {
            return "000";
        } else if (time < 10) {
            return "00" + time;
        } else {
            return "0" + time;
        }


    }

    /**
     * Метод randomInt призначений для отримання випадкового цілого числа в заданому діапазоні.
     */
    public final int randomInt(int range) {
        // The remainder lies in -(range-1)..range-1, so the result is 0..range-1; a range of 0
        // throws ArithmeticException.
        return Math.abs(random.nextInt() % range);
    }
    // log

    public static void log(Object o) {
        System.out.println(o);
    }

    private boolean handleSystemKey(int keyCode) {
        // Key -6 toggles pause, but not after game over. Key -7 opens the main menu without
        // stopping the loop here.
        if (keyCode == -6 && !gameOver) {
            if (!paused) {
                pause();
            } else {
                resume();
            }

            return true;
        } else if (keyCode == -7) {
            midlet.showMainMenu();

            return true;
        }

        return false;
    }
}
