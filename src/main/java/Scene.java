/**
* A game screen: the pieces it shows, and the sprites they are cut from.
**/
public class Scene extends Block {

	public Sprite[] sprites;

	/**
	* asks the game for the pieces and shows them in a row across the middle of the screen
	**/
	protected final void showPieces(GameMidlet game,String[] ids) {
		for(int i=0;i<ids.length;i++) {
			Piece piece=game.loadSprite(ids[i]);
			reveal(piece);
			// Owned by the game, so taps on the piece reach handleTouch.
			piece.owner=game;
			// Evenly spaced: six pieces across 176 px sit at 25, 50, 75 and so on.
			piece.position[0]=GameCanvas.width*(i+1)/(ids.length+1);
			piece.position[1]=GameCanvas.height/2;
			add(piece);
		}
	}

	private static void reveal(Piece piece) {
		// Every sprite is shown, nested ones too.
		if(piece.sprite!=null) piece.sprite.show();
		if(piece instanceof Block) {
			Piece[] items=((Block)piece).items();
			for(int i=0;i<items.length;i++) reveal(items[i]);
		}
	}

	void tick() {
		// Nothing on the screen moves while Block.running is false.
		if(Block.running) super.tick();
	}
}
