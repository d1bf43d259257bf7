/**
 * A grid-walking game unit, either player-driven or computer-driven, that moves, throws snowballs,
 * picks up items and takes hits. Each tick, update() turns pixel position into tiles, picks a
 * one-axis step from keys or from a destination tile, asks GameScreen.canMove for permission and
 * then updates occupancy and, for the player, the camera. shoot() and onCollide() share ammo,
 * destination and target state with update(), and fire() is the single place where ammo is spent
 * and a snowball is thrown.
 */
public final class Unit extends Sprite{
	public boolean player = false;
    public boolean hasTarget = false;
    public Sprite target = null;
	private int lastDx = 0;
	private int lastDy = 0;
	private int moveDx = 0;
	private int moveDy = 0;
    /**
     * Cycles 0 to 3 and chooses which quadrant the next random patrol destination is drawn from.
     */
    private int patrolStep = 0;
	private int maxAmmo = 0;
	private int ammo = 0;
	/**
	 * Added to moveSpeed to form the distance value passed to throwSnowball.
	 */
	private int shotRange = 3;
    public int fireInterval = 1000;
	public long lastShotTime = 0;
	private int moveSpeed = 0;

    // directions: 1 up, 2 down, 3 left, 4 right
    public Unit(GameScreen gameCanvas, String name, ObjectSprite sheet, int x, int y, boolean isPlayer, int speed, int maxAmmo, int shotRange, int fireInterval){
        super(gameCanvas, name, sheet, x, y);
        this.stopped = false;
        this.maxAmmo = maxAmmo;
        this.moveSpeed = speed;
        // Starting the clock now means the first shot waits a full fireInterval.
        this.lastShotTime = System.currentTimeMillis();
        this.fireInterval = fireInterval;
        this.shotRange = shotRange;
        this.player = isPlayer;
        this.direction = 2;
        if (!this.player){
            // A computer unit starts toward a random tile; map[0].length is the column count and
            // map.length the row count.
            this.destTileX = this.gameCanvas.randomInt(this.gameCanvas.map[0].length);
            this.destTileY = this.gameCanvas.randomInt(this.gameCanvas.map.length);
        }
        // Integer division maps pixels to tiles, e.g. x 70 with tileWidth 32 gives tile 2.
        this.tileX = this.x / this.gameCanvas.tileWidth;
        this.tileY = this.y / this.gameCanvas.tileHeight;
        this.setFrames("move2");
    }
	/**
	 * Ammo in tenths of capacity, truncated: 3 of 8 gives 30/8 = 3. Expects maxAmmo above zero.
	 */
	public final int getAmmoLevel(){
		return (10*this.ammo/this.maxAmmo);
	}
	/**
	 * Only the first target is kept; later calls are ignored until hasTarget is cleared, yet the
	 * result is always true.
	 */
	public final boolean setTarget(Sprite gameTarget){
        if (!this.hasTarget){
            this.hasTarget = true;
            this.target = gameTarget;
            this.destTileX = this.target.tileX;
            this.destTileY = this.target.tileY;
        }
        return true;
	}
	/**
	 * A moving, active sprite is treated as a snowball and cast, so other moving active sprites
	 * must not reach this branch. Anything else is handled as a pickup if it is pickable and not
	 * yet collected.
	 */
	public final void onCollide(Sprite sprite){
        if (sprite.moving && sprite.active){
	        // A unit is never hit by its own snowball.
	        if (this == ((SnowballSprite)sprite).thrower) return;
        
            if (sprite.sheet.spriteIndex > 0){
                Sprite thrower = ((SnowballSprite)sprite).thrower;
                thrower.overlayImage = gameCanvas.overlayImages[1];
                thrower.animTick = 0;
                this.overlayImage = gameCanvas.overlayImages[0];
                this.animTick = 0;
                // Score is reduced only when it stays non-negative, so a score of 30 is left
                // unchanged.
                if (this.score - 50 >=0 )
                    this.score = this.score - 50;
                this.hits++;
                thrower.score += 100;
                thrower.kills += 1;
            }
            sprite.active = false;
            // Every consumed sprite has its spawnTime moved 6000 ms earlier.
            sprite.spawnTime = sprite.spawnTime - 6000;
            sprite.moving = false;
        } else if (sprite.pickable && !sprite.collected){
            if (sprite.sheet.spriteIndex > 0){
                // A full unit ignores ammo pickups, which then stay on the map.
                if (this.ammo < this.maxAmmo){
                    this.lastShotTime = System.currentTimeMillis();
                    this.ammo += sprite.sheet.snowballs;
                    // Clamped to capacity: ammo 8, max 10, pickup 5 gives 10.
                    if (this.ammo > maxAmmo)
                        this.ammo = maxAmmo;
                    gameCanvas.itemCount--;
                    sprite.moving = false;
                    sprite.active = false;
                    sprite.spawnTime = sprite.spawnTime - 6000;
                    // Clears occupancy at this unit's own tile, where the pickup was touched.
                    gameCanvas.occupancy[tileY][tileX] = 0;
                    this.hasTarget = false;
                }
            } else if (sprite.sheet.spriteIndex == 0 && this.player){
				// Only the player can take this item, and it adds 20000 to the level end time.
				gameCanvas.levelEndTime += 20000;
				gameCanvas.itemCount--;
				sprite.pickable = false;
				sprite.collected = true;
				sprite.moving = false;
				sprite.active = false;
				sprite.spawnTime = sprite.spawnTime - 6000;
				gameCanvas.occupancy[tileY][tileX] = 0;
				this.hasTarget = false;
            }
        }
	}
	public final void shoot(){
        // isFiring is consumed, so one key press gives at most one fire attempt.
        if (this.player && gameCanvas.isFiring){
            this.fire(this.direction);
            gameCanvas.isFiring = false;
        } else if (!this.player){
            if (this.ammo > 0){
                int newDirection = 0;
                int tx = gameCanvas.player.x;
                int ty = gameCanvas.player.y;

                // A computer unit only shoots when lined up within 25 pixels of the player on an
                // axis. It then faces the player and retargets three tiles short of the player on
                // its own side; for example, with the player at tile 10 to the right, destTileX
                // becomes 7.
                if (Math.abs(y - ty) < 25){
                    if (tx > x){
                       newDirection = 4;
                       this.destTileX = gameCanvas.player.tileX - 3; 
                    } else { 
                       newDirection = 3;
                       this.destTileX = gameCanvas.player.tileX + 3;
                    }
                    this.direction = newDirection;
                    this.destTileY = gameCanvas.player.tileY;
                    fire(newDirection);
                } else if (Math.abs(x - tx) < 25){
                    if (ty > y){
                       newDirection = 2;
                       this.destTileY = gameCanvas.player.tileY - 3; 
                    } else { 
                       newDirection = 1;
                       this.destTileY = gameCanvas.player.tileY + 3;
                    }
                    this.direction = newDirection;
                    this.destTileX = gameCanvas.player.tileX;
                    fire(newDirection);
                }
            }
        }
	}
	public final void update(){
        if (this.visible){
            // Tile and next tile start equal, so an axis with no movement keeps its tile for the
            // canMove check.
            this.tileX = this.nextTileX = x / gameCanvas.tileWidth;
            this.tileY = this.nextTileY = y / gameCanvas.tileHeight;

            int lastTileX = tileX; 
            int lastTileY = tileY;

            moveDx = 0;
            moveDy = 0;
            if (!this.player){
                // A target that is hidden or collected is dropped, although destTile keeps its
                // last value.
                if (this.hasTarget && (!target.visible || target.collected))
                    this.hasTarget = false;
                // Only one axis moves per tick, checked in the order left, up, right, down, so x
                // is fully aligned before y when moving down-right. toggle flips on each step for
                // animation.
                if (tileX > destTileX){
                    moveDx = -moveSpeed;
					nextTileX = (x - moveSpeed) / gameCanvas.tileWidth;
                    direction = 3;
                    if (this.toggle == 1)
                        this.toggle = 0;
                    else
                        this.toggle = 1;
                } else if (tileY > destTileY) {
					moveDy = -moveSpeed;
					nextTileY = (y - moveSpeed) / gameCanvas.tileHeight;
                    direction = 1;
                    if (this.toggle == 1)
                        this.toggle = 0;
                    else
                        this.toggle = 1;
                } else if (tileX < destTileX){
                    moveDx = moveSpeed;
                    nextTileX = (x + moveSpeed) / gameCanvas.tileWidth;
                    direction = 4;
                    if (this.toggle == 1)
                        this.toggle = 0;
                    else
                        this.toggle = 1;

                } else if (tileY < destTileY){
                    moveDy = moveSpeed;
					nextTileY = (y + moveSpeed) / gameCanvas.tileHeight;
                    direction = 2;
                    if (this.toggle == 1)
                        this.toggle = 0;
                    else
                        this.toggle = 1;
                }
                this.setFrames("move"+this.direction);
            } else {
                // Player keys are likewise exclusive, in the order left, right, up, down.
                if (gameCanvas.keyHeld){
                    if (gameCanvas.moveLeft){
                        moveDx = -moveSpeed;
                        nextTileX = (x - moveSpeed) / gameCanvas.tileWidth;
                        direction = 3;
                    } else if (gameCanvas.moveRight){
                        moveDx = moveSpeed;
                        nextTileX = (x + moveSpeed) / gameCanvas.tileWidth;
                        direction = 4;
                    } else if (gameCanvas.moveUp){
                        moveDy = -moveSpeed;
                        nextTileY = (y - moveSpeed) / gameCanvas.tileHeight;
                        direction = 1;
                    } else if (gameCanvas.moveDown){
                        moveDy = moveSpeed;
                        nextTileY = (y + moveSpeed) / gameCanvas.tileHeight;
                        direction = 2;
                    }
                }
            }
            // canMove gets both tile positions, and the pixel move, occupancy swap and camera pan
            // happen only when it agrees.
            if (gameCanvas.canMove(lastTileX, lastTileY, nextTileX, nextTileY)){
                    this.x += moveDx;
                    this.y += moveDy;
                    if (this.player){
                        // The camera pans on at most one axis, and only when the player is within
                        // 50 pixels of a screen edge and the camera has not reached the map edge;
                        // cameraX runs from 0 down to screenWidth minus mapWidth.
                        if (Math.abs(x + gameCanvas.cameraX) < 50 && gameCanvas.cameraX < 0)
                            gameCanvas.cameraX -= moveDx;
                        else if (Math.abs(x + gameCanvas.cameraX) > gameCanvas.screenWidth - 50 && gameCanvas.cameraX > gameCanvas.screenWidth - gameCanvas.mapWidth)
                            gameCanvas.cameraX -= moveDx;
                        else if (Math.abs(y + gameCanvas.cameraY) < 50 && gameCanvas.cameraY < 0)
                            gameCanvas.cameraY -= moveDy;
                        else if (Math.abs(y + gameCanvas.cameraY) > gameCanvas.screenHeight - 50 && gameCanvas.cameraY > gameCanvas.screenHeight - gameCanvas.mapHeight)
                            gameCanvas.cameraY -= moveDy;
                    }
                    // The old tile is cleared before the new one is marked, so a move within one
                    // tile still leaves it marked as 1.
                    gameCanvas.occupancy[lastTileY][lastTileX] = 0;
                    gameCanvas.occupancy[nextTileY][nextTileX] = 1;
            } else{
                moveDx = 0;
                moveDy = 0;
            }
            lastDx = moveDx;
            lastDy = moveDy;
            // A computer unit that made no move this tick drops its target and picks a new patrol
            // destination. Each range is bounded by the distance from its tile to the map edge,
            // and the quadrant rotates with patrolStep.
            if (!this.player && moveDx == 0 && moveDy == 0 && lastDx == 0 && lastDy == 0){
                    this.hasTarget = false;
                    if (patrolStep == 0){ 
                        destTileX = gameCanvas.randomInt(tileX);
                        destTileY = gameCanvas.randomInt(tileY);
                    } else if (patrolStep == 1){
                        destTileX = tileX + gameCanvas.randomInt(gameCanvas.map[0].length - tileX);
                        destTileY = gameCanvas.randomInt(tileY);
                    } else if (patrolStep == 2){
                        destTileX = tileX + gameCanvas.randomInt(gameCanvas.map[0].length - tileX);
                        destTileY = tileY + gameCanvas.randomInt(gameCanvas.map.length - tileY);
                    } else {
                        destTileX = gameCanvas.randomInt(tileX);
                        destTileY = tileY + gameCanvas.randomInt(gameCanvas.map.length - tileY);
                    }
                    if (patrolStep == 3)
                        patrolStep = 0;
                    else
                        patrolStep++;
            }
            // animTick counts up to 15 and stops there; collisions reset it to 0 with a new
            // overlay image.
            if (this.animTick < 15)
                this.animTick++;
        }
        if (player){
            // While a key is held, the player's toggle alternates 1 and 0 each tick, and on
            // release it rests at 0.
            if (gameCanvas.keyHeld && this.toggle != 1)
                    this.toggle = 1;
                else
                    this.toggle = 0;
        }
	}
    private void fire(int direction){
        if (this.ammo <= 0)
            return;
        // The interval is exclusive: with a 1000 ms interval, a shot 900 ms or exactly 1000 ms
        // after the last is skipped without using ammo.
        if (System.currentTimeMillis() - this.lastShotTime > this.fireInterval){
            this.ammo--;
            // Distance is moveSpeed plus shotRange, e.g. 2 + 3 = 5.
            gameCanvas.throwSnowball(this, direction, (moveSpeed + shotRange));
            this.lastShotTime = System.currentTimeMillis();
        }
    }
}
