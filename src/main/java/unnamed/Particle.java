package unnamed;

// Position and variant of a particle spawned near the crane
final class Particle
{   
   int x, y;
   int variant;

   Particle(GameScreen game, int idx)
   {   
         this.x = game.craneX + 144 + 31 + idx;
         this.y = game.craneY + 20 + 50 - idx * 6;
         this.variant = Math.abs(GameScreen.random.nextInt() % 4);
   }   
}
