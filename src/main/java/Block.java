import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
* A piece that holds pieces: it draws them lowest zOrder first, clipped to its content
* rectangle when it has one, and hands them the pointer.
**/
public class Block extends Piece {

	public static boolean running;//true while a game screen runs
	private Vector pieces=new Vector();
	private int[] bounds;//content rectangle, relative to the position
	private Piece pressed;//the child the pointer was pressed on

	public Block() {
		super(null);
	}

	public final void add(Piece piece) {
		int i=pieces.size();
		while(i>0&&((Piece)pieces.elementAt(i-1)).zOrder>piece.zOrder) i--;
		pieces.insertElementAt(piece,i);
		piece.parent=this;
	}

	final void remove(Piece piece) {
		pieces.removeElement(piece);
		piece.parent=null;
	}

	/**
	 * Loops walk this copy because tick and dispose can add or remove children while they run.
	 */
	final Piece[] items() {
		Piece[] items=new Piece[pieces.size()];
		pieces.copyInto(items);
		return items;
	}

	public final void setBounds(int x,int y,int w,int h) {
		bounds=new int[]{x,y,w,h};
	}

	public final int[] getContentBounds() {
		return bounds;
	}

	public int[] getBounds() {
		// A block with a sprite, or without a content rectangle, measures like any piece.
		if(sprite!=null||bounds==null) return super.getBounds();
		return new int[]{bounds[0]+position[0],bounds[1]+position[1],bounds[2],bounds[3]};
	}

	public void paint(int x,int y,Graphics g) {
		if(!isDrawn()) return;
		super.paint(x,y,g);
		// The clip is saved here and restored after the children, since clipRect only ever narrows
		// it; nested blocks read GameCanvas.clipBounds.
		int[] clip=GameCanvas.clipBounds;
		int cx=clip[0],cy=clip[1],cw=clip[2],ch=clip[3];
		if(bounds!=null) {
			g.clipRect(x+position[0]+bounds[0],y+position[1]+bounds[1],bounds[2],bounds[3]);
			clip[0]=g.getClipX();
			clip[1]=g.getClipY();
			clip[2]=g.getClipWidth();
			clip[3]=g.getClipHeight();
		}
		paintItems(x+position[0],y+position[1],g);
		g.setClip(cx,cy,cw,ch);
		clip[0]=cx;
		clip[1]=cy;
		clip[2]=cw;
		clip[3]=ch;
	}

	/**
	* draws the children with this block's origin at x,y
	**/
	public boolean paintItems(int x,int y,Graphics g) {
		Piece[] items=items();
		for(int i=0;i<items.length;i++) items[i].paint(x,y,g);
		return items.length>0;
	}

	/**
	* x,y in the parent's coordinates; the topmost touched child with an owner hears it,
	* and the child pressed on hears 408035 when the pointer moves off it
	**/
	public boolean onPointer(int action,int x,int y) {
		x-=position[0];
		y-=position[1];
		Piece[] items=items();
		Piece touched=null;
		// The last child is painted on top, so it is asked first. A nested block that claims the
		// pointer ends the search.
		for(int i=items.length-1;i>=0&&touched==null;i--) {
			Piece piece=items[i];
			if(piece instanceof Block) {
				if(((Block)piece).onPointer(action,x,y)) return true;
			}
			else if(piece.owner!=null&&piece.visibility!=0&&GameCanvas.hitTest(x,y,piece.getBounds())) touched=piece;
		}
		// Dragging off the pressed child tells it 408035 once, and pressed is cleared before that
		// call.
		if(action==408032&&pressed!=null&&pressed!=touched) {
			Piece left=pressed;
			pressed=null;
			if(left.owner!=null&&left.owner.onPointerEvent(left,408035,x,y)) return true;
		}
		// A press remembers the child under it, or null if there is none.
		if(action==408033) pressed=touched;
		return touched!=null&&touched.owner.onPointerEvent(touched,action,x,y);
	}

	void tick() {
		super.tick();
		Piece[] items=items();
		for(int i=0;i<items.length;i++) items[i].tick();
	}

	public void dispose() {
		Piece[] items=items();
		// Each child removes itself from this block, which is why the loop walks a copy.
		for(int i=0;i<items.length;i++) items[i].dispose();
		super.dispose();
	}
}
