/*
 * Models one reusable enemy aircraft that alternates between a hidden waiting phase, while
 * waitTicks is positive, and a visible phase in which each update call moves it and runs its fire
 * timers. Types 1, 2 and 4 drift sideways and can fly one loop through flyLoop, type 3 only
 * descends, type 5 hovers and fires at set points of its countdown, and type 6 descends while
 * shadowing the player horizontally. Reaching floorY or a side bound (types other than 5), or
 * being destroyed through isHitBy then checkDestroyed, sends it back to spawnX and homeY with a
 * fresh wait and a new type from pickRandomType. pickRandomType calls setType, which resets
 * health, size, speed and shot timer. All randomness goes through randomInt and the per-instance
 * rng, and images, stage, player and the bullet and effect lists come from the shared game.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy battle planes.
 *
 */

public class Enemy {

  /**
   * Source for randomInt, which every random choice in this class goes through: wait times, types,
   * speeds and shot timers.
   */
  public Random rng;

  /**
   * Shared game state read each tick: sprite images, screen size, stage, waveCooldown and the
   * player, plus the lists that receive enemy bullets and explosions.
   */
  public final GameView game;

  /**
   * Depth at which a type-5 chopper stops descending and starts its hover countdown; a floor of
   * 300 gives 100.
   */
  private final int dropLimit;
  public int x;
  /**
   * spawnX and homeY are the position every respawn restores; reaching minX, maxX or floorY
   * triggers a respawn. These bounds are also handed to every bullet this enemy fires.
   */
  public final int spawnX,minX,maxX,homeY,floorY;
  public int y;
  public int width;
  public int height;
  /**
   * Horizontal step per tick; its sign is the direction for types 1, 2 and 4, while type 6 uses it
   * as a magnitude toward the player.
   */
  public int dx;
  /**
   * Vertical step per tick, positive downward; setType sets it to 2 for every known type.
   */
  public int dir;
  private final int spawn;
  /**
   * Extra 0 or 1 pixel of descent per tick, chosen by pickJitter.
   */
  private int jitter = 0;
  private int type = 1;
  public int shotTimer = -1;
  /**
   * Counts update calls; for the chopper, draw resets it once it passes 3, so it cycles the rotor
   * frames.
   */
  private long tick = 0;
  /**
   * Chopper countdown that runs only while it sits below dropLimit; shots go out at fixed values
   * of it.
   */
  private int hoverTimer;
  /**
   * flying is true while the loop runs; done marks that this appearance has already looped and is
   * cleared on every respawn.
   */
  private boolean flying = false,done=false;
  private boolean centreLeft;
  /**
   * loopStep is the index along the 57-step loop and starts at -1, so the first increment lands on
   * step 0.
   */
  private int loopWidth = 10,loopHeight = 10,loopStep;
  private int centreX,centreY;
  /**
   * Ticks left hidden before appearing; while positive the enemy is not drawn, cannot be hit and
   * does not move.
   */
  public int waitTicks;
  /**
   * Points taken since the last respawn, compared with health by checkDestroyed.
   */
  public int damage = 0;
  public int health = 0;

  /**
   * Starts with type 1 geometry without calling setType, so shotTimer stays -1 and the enemy does
   * not fire until a type is assigned.
   */
  public Enemy(GameView g, int x, int y,int minx,int maxx, int home,
    int floor, int dx, int dir) {

    game = g;

    minX = minx;
    maxX = maxx;
    homeY = home;
    floorY = floor;
    dropLimit = floor / 3;

    this.spawnX = x;
    this.x = x;
    this.y = y;
    this.dx = dx;
    this.dir = dir;

    width = game.enemy1Image.getWidth();
    height = game.enemy1Image.getHeight();

    rng = new Random();

    damage = 0;

    spawn = -randomInt(dir);

    // This gives health 0 to 6 until setType assigns a fixed health for the type.
    health += randomInt(7);

    pickJitter();

    hoverTimer = 50;

    // randomInt(3000) gives 0 to 2999, so the sum is 900 to 3899 and the first wait is 22 to 97
    // ticks.
    waitTicks = (randomInt(3000) + 900) / 40;

    flying = false;
    done = false;
  }

  /**
   * randomInt reads rng on every call, so this belongs after the enemy's last update, setType or
   * respawn.
   */
  public void releaseRandom() {
    rng = null;
  }

  /**
   * Once y reaches a third of the screen height, this runs one loop of 57 steps (0 to 56)
   * made of four quarter arcs. done stays true until respawn, so each appearance loops at most
   * once.
   */
  private void flyLoop() {

    // These are quarter-circle tables scaled to 100, and each must keep exactly 15 entries because
    // indices run 0 to 14 and 14-c. Each arc ends at an extreme offset of 100*loopWidth/200,
    // which is loopWidth/2.
    int ax[] = new int[] {
      100, 99, 98, 96, 92,
      87, 82, 76, 69, 61,
      52,43, 22, 11, 0};
    int ay[] = new int[] {
      0, 10, 20, 30, 39,
      48, 57, 65, 72, 79,
      85, 90, 94, 98, 100};

    // The trigger is tested on each call, but done stops a second loop within the same appearance.
    if ( y>= (game.screenHeight / 3)){
      if(!flying){
        if( !done ){

          flying = true;
          done = true;
          // Enemies past the first third loop to their left and the others to their right, so the
          // path spans x - screenWidth/3 to x, or x to x + screenWidth/3.
          if( x> (game.screenWidth/3) ){
            centreLeft = true;
          }else{
            centreLeft = false;
          }
          loopWidth = (game.screenWidth/3);
          // With screenHeight 240, loopHeight is 80 and the path reaches 40 px above and below
          // centreY.
          loopHeight = (game.screenHeight/3);

          centreY = y;

          // The centre is set loopWidth/2 to the side, so step 0 lands on the current x. With x
          // 200 and loopWidth 80, centreX is 160, and step 0 gives 160 + 100*80/200 = 200.
          if(centreLeft){
            centreX = x-loopWidth/2;
          }else{
            centreX = x+loopWidth/2;
          }

          loopStep = -1;
        }
      }
    }

    if(flying){

      loopStep++;

      // With centreLeft, steps 0 to 28 sweep the lower half leftward to the far side, and steps 29
      // to 56 sweep the upper half back to the start; the other branch mirrors x.
      if( centreLeft ){
        if(loopStep >= 0 && loopStep <= 14){
          x = centreX + (ax[loopStep] * loopWidth / 200);
          y = centreY + (ay[loopStep] * loopHeight / 200);
        }

        else if(loopStep > 14 && loopStep <=  28){
          // c runs 1 to 14, so 14-c walks the tables backwards and mirrors the previous quarter.
          int c = loopStep - 14;
          x = centreX - (ax[14-c] * loopWidth / 200);
          y = centreY + (ay[14-c] * loopHeight / 200);
        }

        else if(loopStep > 28 && loopStep <=  42){
          int c = loopStep - 28;
          x = centreX - (ax[c] * loopWidth / 200);
          y = centreY - (ay[c] * loopHeight / 200);
        }

        else if(loopStep > 42 && loopStep <=  56){
          int c = loopStep - 42;
          x = centreX + (ax[14-c] * loopWidth / 200);
          y = centreY - (ay[14-c] * loopHeight / 200);
        }

      }else{

        if(loopStep >= 0 && loopStep <= 14){
          x = centreX - (ax[loopStep] * loopWidth / 200);
          y = centreY + (ay[loopStep] * loopHeight / 200);
        }

        else if(loopStep > 14 && loopStep <=  28){
          int c = loopStep - 14;
          x = centreX + (ax[14-c] * loopWidth / 200);
          y = centreY + (ay[14-c] * loopHeight / 200);
        }

        else if(loopStep > 28 && loopStep <=  42){
          int c = loopStep - 28;
          x = centreX + (ax[c] * loopWidth / 200);
          y = centreY - (ay[c] * loopHeight / 200);
        }

        else if(loopStep > 42 && loopStep <=  56){
          int c = loopStep - 42;
          x = centreX - (ax[14-c] * loopWidth / 200);
          y = centreY - (ay[14-c] * loopHeight / 200);
        }
      }

      // Step 56 is the starting point again; clearing flying here lets the descent below apply in
      // this same call.
      if(loopStep >= 56){
        flying = false;
      }
    }

    if(!flying){
      // Outside the loop the enemy descends by dir plus the 0 or 1 from pickJitter.
      y += dir + jitter ;
    }

  }

  /**
   * health is the damage absorbed, since destruction needs damage > health. shotTimer counts the
   * ticks until the next aimed shot, and -1 means the enemy never fires. Types 3 and 4 fall back
   * to type 1 or 2 when the sprite would not end left of maxX.
   */
  public void setType(int type) {
    this.type = type;

    switch (type) {
    case 1:
      health = 3;
      width = game.enemy1Image.getWidth();
      height = game.enemy1Image.getHeight();

      // With stage 3 the sum is 610 to 1609, which gives 15 to 40 ticks; the clamp raises the low
      // end to 25.
      shotTimer = (randomInt(1000) + 700 - (game.stage * 30))
          / 40;
      if (shotTimer < 25) {
        shotTimer = 25;
      }

      // 0, 1 or 2 pixels sideways; 0 makes the plane fly straight down.
      dx = randomInt(3);
      dir = 2;

      pickJitter();
      break;

    case 2:
      health = 2;

      dx = randomInt(2);

      width = game.enemy2Image.getWidth();
      height = game.enemy2Image.getHeight();

      shotTimer = -1;

      dir = 2;

      pickJitter();
      break;

      //ANTI SKY
    case 3:

      // Here and in case 4 the fit test uses bomber1's width, and the height is read only when the
      // bomber is kept.
      width = game.bomber1Image.getWidth();

      dx = 0;

      if ((x + width) < maxX) {
        health = 6;
        width = game.bomber1Image.getWidth();
        height = game.bomber1Image.getHeight();

        // At stage 2 this is 1100/40 = 27 ticks; from stage 13 the formula falls below 15 and the
        // clamp holds it there.
        shotTimer = (1200 - (game.stage * 50)) / 40;
        if (shotTimer < 15) {
          shotTimer = 15;
        }

        dir = 2;

        pickJitter();

      } else {
        // The recursive call resets width, height, health and timers from the chosen type.
        if (randomInt(2) == 1) {
          setType(1);
        } else {
          setType(2);
        }
      }
      break;

    case 4:
      width = game.bomber1Image.getWidth();

      dx = randomInt(2);

      if ((x + width) < maxX) {
        health = 7;
        width = game.bomber2Image.getWidth();
        height = game.bomber2Image.getHeight();

        shotTimer = (1100 - (game.stage * 50)) / 40;
        if (shotTimer < 14) {
          shotTimer = 14;
        }

        dir = 2;

        pickJitter();

      } else {
        if (randomInt(2) == 1) {
          setType(1);
        } else {
          setType(2);
        }
      }
      break;

    case 5:
      dx = 0;

      health = 3;
      width = game.chopperImage.getWidth();
      height = game.chopperImage.getHeight();

      // Each chopper appearance restarts the 50-tick hover.
      hoverTimer = 50;

      shotTimer = -1;

      dir = 2;

      pickJitter();
      break;

    // Type 6 does not call pickJitter, so it keeps the jitter left by the previous type.
    case 6:
      dx = 2;
      health = 3;
      width = game.enemy3Image.getWidth();
      height = game.enemy3Image.getHeight();
      shotTimer = -1;
      dir = 2;
      break;

    // Any other value stores the type but changes nothing else, and draw then shows no sprite.
    default:

    }
  }

  /**
   * This must run after health is set. Health below 4 gets an extra 0 or 1 pixel of descent per
   * step.
   */
  private void pickJitter() {
    if (health < 4) {
      jitter = randomInt(2);
    } else {
      jitter = 0;
    }
  }

  public boolean isWaiting() {
    return waitTicks > 0;
  }

  // integer square root: counts how many odd numbers can be subtracted
  public long isqrt(long x) {
    // Subtracts 1, 3, 5 and so on while possible; 10 loses 1, 3 and 5, leaving 1, so the result is
    // 3. Zero or negative input returns 0.
    long x1 = 0, x2 = 1;

    while (x >= x2) {
      x -= x2;
      x2 += 2L;
      x1++;
    }
    return x1;
  }

  /**
   * Each call is one tick: while waiting it only counts down; once visible it handles aimed fire,
   * then the type's movement and any respawn.
   */
  public void update() {

    tick++;

    if (waitTicks > 0) {

      // Counting only while waveCooldown is positive and the game is running, and taking one from
      // waveCooldown as the enemy appears, makes waveCooldown bound how many more appearances
      // start.
      if (game.waveCooldown > 0 && !game.isGameOver() ) {
        waitTicks--;
      }

      if (waitTicks == 0) {
        game.waveCooldown--;
      }

    }else{

      // -1 matches neither branch, so types holding it never fire here.
      if (shotTimer > 0) {
        shotTimer--;
      } else if (shotTimer == 0) {
        int vx = game.player.getX() + (game.player.getWidth() / 2)
            - x - width / 2;
        int vy = game.player.getY() + (game.player.getHeight() / 2)
            - y - height / 2;

        // Dividing by a third of the length gives steps of about 3 px: vx 60 and vy 80 give length
        // 100, dis 33 and a step of (1, 2). A target closer than 3 px would give dis 0, so it is
        // raised to 1.
        int dis = (int) isqrt(vx * vx + vy * vy) / 3;
        if (dis == 0) {
          dis = 1;
        }

        Bullet b = new Bullet(game, x + width / 2, y
            + height,minX, maxX, homeY, floorY, vx / dis, vy / dis, (short) 1);
        game.addEnemyBullet(b);

        // Only type 1 reloads with a random term; every other firing type uses the fixed 1200
        // formula with a floor of 14, even when setType used another formula.
        if (type == 1) {
          shotTimer = (randomInt(1000) + 700 - (game.stage * 30))
              / 40;

          if (shotTimer < 25) {
            shotTimer = 25;
          }

        } else {
          shotTimer = (1200 - (game.stage * 50)) / 40;
          if (shotTimer < 14) {
            shotTimer = 14;
          }
        }

      }

      // The chopper descends past dropLimit and then holds while hoverTimer counts down. It fires
      // aimed shots at hoverTimer 42, 25 and 7. Once it is back above homeY it waits and respawns.
      if (type == 5) {
        int d = dir;

        // Below dropLimit the chopper holds still and hoverTimer drops by one per call.
        if (y > dropLimit) {
          d = 0;
          hoverTimer--;
        }

        if (hoverTimer == 7 || hoverTimer == 25 || hoverTimer == 42) {
          int vx = game.player.getX() + (game.player.getWidth() / 2)
              - x - width / 2;
          int vy = game.player.getY() + (game.player.getHeight() / 2)
              - y - height / 2;

          int dis = (int) isqrt(vx * vx + vy * vy) / 3;
          if (dis == 0) {
            dis = 1;
          }

          Bullet b = new Bullet(game, x + width / 2,
              y + height, minX, maxX, homeY,floorY,vx / dis, vy / dis,
              (short) 1);
          game.addEnemyBullet(b);
        }

        if (hoverTimer == 0) {
          d = -dir;
        }

        if (y < homeY) {
          // Stage 1 gives 1000 to 3699, a wait of 25 to 92 ticks; from stage 10 the range is not
          // positive, randomInt returns 0 and the wait is 25.
          int d2 = (1000 + randomInt(3000 - (game.stage * 300)));

          if (d2 < 40) {
            d2 = 40;
          }

          waitTicks = d2 / 40;

          y = homeY;

          pickRandomType();

        } else {
          y +=  d;
        }

      } else { // move standard

        // Type 3 never moves sideways; types 1, 2 and 4 bounce between the bounds.
        if ( type==1||type==2||type==4) {

          // Only the edge in the direction of travel is tested: dx 2 reverses once x passes maxX -
          // 10, and dx -2 once x is below minX + 4.
          if( dx > 0 ){
            if (x > (maxX - 10)) {
              dx = -dx;
            }

          }else{
            if (x < minX + 4) {
              dx = -dx;
            }
          }

          x +=  dx;
        }

        // Type 6 steps by dx toward the player only when its x lies outside the band from player x
        // - 6 to player x + width - 3; inside that band it keeps its column.
        if( type == 6 ){

          int d=0;

          if((game.player.getX() - 6) > x) {
      	    d = dx;
          }else if((game.player.getX()+game.player.getWidth()-3) < x) {
            d = -dx;
          }

          x +=  d;
        }

        // Reaching floorY sends the enemy back to its spawn point after a new wait; clearing done
        // and flying lets the next appearance loop again.
        if( y >= floorY ){

          int d2 = (1000 + randomInt(3000 - (game.stage * 300)));

          if (d2 < 40) {
            d2 = 40;
          }

          waitTicks = d2 / 40;
          y = homeY;

          x = spawnX;
          done = false;
          flying = false;

          pickRandomType();

        }
        else if ( type==1||type==2||type==4) {

          // flyLoop moves these types itself, descent included, so they do not also get dir added
          // here.
          flyLoop();
        }
        else {

          y += dir + jitter;
        }

        // Tested after this tick's moves, so a bounce or loop that touches minX or maxX ends the
        // appearance.
        if( (x >= maxX)
        || (x <= minX)
        ){

          int d2 = (1000 + randomInt(3000 - (game.stage * 300)));

          if (d2 < 40) {
            d2 = 40;
          }

          waitTicks= d2 / 40;
          y = homeY;

          x = spawnX;
          done = false;
          flying = false;

          pickRandomType();


        }

      }
    }

  }

  public void draw(Graphics g) {

    // Nothing is drawn while the enemy waits.
    if (waitTicks == 0) {
      switch (type) {

      case 1:
        g.drawImage(game.enemy1Image, x, y, (Graphics.TOP | Graphics.LEFT));

        break;

      case 2:

        g.drawImage(game.enemy2Image, x, y, (Graphics.TOP | Graphics.LEFT));
        break;

      case 3:
        g.drawImage(game.bomber1Image, x, y, (Graphics.TOP | Graphics.LEFT));

        break;

      case 4:
        g.drawImage(game.bomber2Image, x, y, (Graphics.TOP | Graphics.LEFT));

        break;

      case 5:
        g.drawImage(game.chopperImage, x, y,(Graphics.TOP | Graphics.LEFT));

        // update advances tick and this resets it after 3, giving a four-tick cycle with two ticks
        // per rotor frame.
        if (tick > 3) {
          tick = 0;
        }
        // rotor animation frames
        if (tick == 0 || tick == 1) {
          // Four rotor sprites sit at fixed offsets around the body: (-5,-5), (-5,20), (14,-5) and
          // (14,20).
          g.drawImage(game.chopWing1Image, x - 5, y - 5, (Graphics.TOP | Graphics.LEFT));
          g.drawImage(game.chopWing1Image, x - 5, y + 20, (Graphics.TOP | Graphics.LEFT));
          g.drawImage(game.chopWing1Image, x + 14, y - 5, (Graphics.TOP | Graphics.LEFT));
          g.drawImage(game.chopWing1Image, x + 14, y + 20, (Graphics.TOP | Graphics.LEFT));
        } else if (tick == 2 || tick == 3) {
          g.drawImage(game.chopWing2Image, x - 5, y - 5, (Graphics.TOP | Graphics.LEFT));
          g.drawImage(game.chopWing2Image, x - 5, y + 20, (Graphics.TOP | Graphics.LEFT));
          g.drawImage(game.chopWing2Image, x + 14, y - 5, (Graphics.TOP | Graphics.LEFT));
          g.drawImage(game.chopWing2Image, x + 14, y + 20, (Graphics.TOP | Graphics.LEFT));
        }
        break;

      case 6:
        g.drawImage(game.enemy3Image, x, y, (Graphics.TOP | Graphics.LEFT));

        break;

      default:
        break;
      }
    }
  }

  /**
   * Destruction needs damage > health, so this is the damage that destroys the enemy.
   */
  public int getReward() {
    return health + 1;
  }

  /**
   * Only visible enemies are hit. The bullet's points accumulate in damage, and checkDestroyed
   * decides whether the enemy explodes.
   */
  public boolean isHitBy(Bullet p) {
    if (waitTicks == 0) {
      if (overlapsBox(x, y, width, height, p.getX(), p.getY(), p.getWidth(), p.getHeight())) {
        damage += p.getPoints();
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Both boxes shrink by 2 px per side before the test, so grazing contact does not count; an
   * invulnerable player or a waiting enemy never collides.
   */
  public boolean overlapsRect(Player player) {//player
    if (!player.invulnerable) {
      if (waitTicks == 0) {
        return overlapsBox(x + 2, y + 2, width - 4, height - 4,
            player.getX() + 2, player.getY() + 2, player.getWidth() - 4, player.getHeight() - 4);
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * A homing missile's 4 points destroy a type 1 (health 3) in one hit, while a type 3 (health 6)
   * needs a second hit. A successful check explodes and respawns the enemy at once.
   */
  public boolean checkDestroyed() {
    if (damage > health) {
      explodeAndRespawn();
      return true;
    } else {
      return false;
    }
  }

  // picks the next enemy type; later stages allow more types
  public void pickRandomType() {
    // roll covers 0 to stage + 1: stage 1 picks types 1, 2 or 6, stages 2 to 4 add 5, 4 and 3 in
    // turn, and from stage 5 any roll above 5 picks one of the six types at random.
    int roll = randomInt(3 + game.stage - 1);

    if (roll == 0) {
      setType(1);
    } else if (roll == 1) {
      setType(2);
    } else if (roll == 2) {
      setType(6);
    } else if (roll == 3) {
      setType(5);
    } else if (roll == 4) {
      setType(4);
    } else if (roll == 5) {
      setType(3);
    } else {
      setType(randomInt(6) + 1);
    }
  }

  public void explodeAndRespawn() {
    // Same wait formula as the floor and side respawns in update.
    int r2 = (1000 + randomInt(3000 - (game.stage * 300)));

    if (r2 < 40) {
      r2 = 40;
    }

    waitTicks = r2 / 40;

    // The explosion is centred on the sprite and set 4 px lower.
    Explosion e = new Explosion(game, x + width / 2,
        y + height / 2 + 4);
    game.addEffect(e);

    // Clearing damage stops hits from one appearance counting toward the next.
    damage = 0;
    y = homeY;
    x = spawnX;
    done = false;
    flying = false;

    pickRandomType();

  }

  private static boolean overlapsBox(int x1, int y1, int w1, int h1,
      int x2, int y2, int w2, int h2) {
    return overlaps(x1, w1, x2, w2) && overlaps(y1, h1, y2, h2);
  }

  /**
   * Inclusive one-axis test: touching edges count, so 0 to 10 and 10 to 20 overlap.
   */
  private static boolean overlaps(int x1, int w1, int x2, int w2) {
    if (x1 <= x2) {
      return x1 + w1 >= x2;
    }
    return x1 <= x2 + w2;
  }

  // 0 <= n < range
  private int randomInt(int range) {
    if (range <= 0) {
      range = 1;
    }
    // Shifting left and then unsigned right clears the sign bit, so the modulo is never negative;
    // a non-positive range is treated as 1 and yields 0.
    return (rng.nextInt() << 1 >>> 1) % range;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  /**
   * Type 6 and unknown types give 0, so findTarget's centring lands on their left edge.
   */
  public int getTypeWidth() {
    int w = 0;
    switch (type) {
    case 1:
      w = game.enemy1Image.getWidth();
      break;

    case 2:
      w = game.enemy2Image.getWidth();
      break;

    case 3:
      w = game.bomber1Image.getWidth();
      break;

    case 4:
      w = game.bomber2Image.getWidth();
      break;

    case 5:
      w = game.chopperImage.getWidth();
      break;

    default:
      break;
    }
    return w;
  }

}
