/*
 * Tests SpringMotion and OrbitMotion by attaching them to loose pieces and calling tick by hand,
 * and records the events each controller reports to the piece's owner. Heard collects those event
 * codes in order and returns a chosen answer from onDragEnd, so a test can decide whether motion
 * goes on. FixedMath is checked on its own, with values scaled by 1<<24.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* SpringMotion and OrbitMotion on pieces of the running game, ticked as the stage ticks them,
* and FixedMath.
**/
public class MotionTest {

	/**
	* the listener of a piece: what its controller signalled, answering as told
	**/
	static class Heard implements Listener {
		/**
		 * These are the Integer event codes from onDragEnd, in the order they arrive.
		 */
		Vector events=new Vector();
		/**
		 * The test that sets this to false expects the spring to stop at its first event.
		 */
		boolean answer=true;

		public void onItemAction(Piece source,int action) {
		}

		public boolean onPointerEvent(Piece source,int action,int x,int y) {
			return false;
		}

		public boolean onDrag(Piece source) {
			return true;
		}

		/**
		 * Only this callback records events. The others ignore theirs or give fixed answers.
		 */
		public boolean onDragEnd(Piece source,int axis,int event) {
			events.addElement(new Integer(event));
			return answer;
		}

		boolean heard(int event) {
			return events.contains(new Integer(event));
		}
	}

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	static Piece piece(Heard heard) {
		Piece piece=new Piece(new Sprite());
		piece.owner=heard;
		return piece;
	}

	/**
	 * Ticking by hand, outside the stage, makes the tick counts exact.
	 */
	static void tick(Piece piece,int ticks) {
		for(int i=0;i<ticks;i++) piece.tick();
	}

	static SpringMotion spring(Piece piece,int damping) {
		SpringMotion spring=new SpringMotion(piece);
		// The tests read this value back through property 0 as 100 whole pixels.
		spring.setProperty(21100213,GameCanvas.toFixed(100));
		spring.setProperty(21100211,damping);
		piece.attachMotion(spring);
		return spring;
	}

	@Test
	public void springFallsBouncesAndSettlesOnTheTarget() {
		Heard heard=new Heard();
		Piece piece=piece(heard);
		SpringMotion spring=spring(piece,GameCanvas.toFixed(3));
		assertEquals(GameCanvas.toFixed(100),spring.getProperty(21100213));
		assertEquals(100,spring.getProperty(0));
		assertEquals(GameCanvas.toFixed(3),spring.getProperty(21100211));
		int highest=100;
		// The 2000-tick bound makes a spring that never reports 9 fail instead of hanging.
		for(int i=0;i<2000&&!heard.heard(9);i++) {
			tick(piece,1);
			assertTrue(piece.position[1]<=100);
			// Once event 8 has been heard, the smallest y seen is the top of the bounce.
			if(heard.heard(8)) highest=Math.min(highest,piece.position[1]);
		}
		assertTrue(heard.heard(8));
		assertTrue(highest>0);//the bounce lost height
		assertEquals(9,((Integer)heard.events.lastElement()).intValue());
		assertEquals(100,piece.position[1]);
		// 90800 is also the state that Phone's settled check treats as still.
		assertEquals(90800,spring.getProperty(2));
		spring.setProperty(2,90803);
		assertEquals(90801,spring.getProperty(2));
	}

	@Test
	public void springStopsAtTheBounceLimitOrAtTheApex() {
		Heard heard=new Heard();
		Piece piece=piece(heard);
		// Damping is passed raw here, as 409, far below toFixed(3).
		SpringMotion spring=spring(piece,409);
		spring.setProperty(21100214,0);
		heard.answer=false;
		tick(piece,200);
		assertEquals(new Integer(10),heard.events.firstElement());
		int stopped=piece.position[1];
		tick(piece,10);
		// After event 10 with a false answer, further ticks leave the position unchanged.
		assertEquals(stopped,piece.position[1]);

		Heard apex=new Heard();
		piece=piece(apex);
		spring=spring(piece,409);
		// With this set to 20, the spring is expected to report event 20 and then stop short of
		// 100.
		spring.setProperty(4,20);
		tick(piece,400);
		assertTrue(apex.heard(20));
		stopped=piece.position[1];
		tick(piece,10);
		assertEquals(stopped,piece.position[1]);
		assertTrue(stopped<100);
	}

	@Test
	public void orbitSwingsAboutTheCentreAndTellsTheTurnsAndCrossings() {
		Heard heard=new Heard();
		Piece piece=piece(heard);
		piece.position[0]=50;
		OrbitMotion orbit=new OrbitMotion(piece,15);
		// With the centre at 50, the swing is expected to span 50±40, giving the maxLimit of 90.
		orbit.setProperty(1022022,GameCanvas.toFixed(40));
		orbit.setProperty(3,10);//degrees a tick: whole pixels a tick, even at the turns
		piece.attachMotion(orbit);
		assertEquals(10,orbit.getProperty(3));
		assertEquals(50,orbit.getProperty(703031));
		assertEquals(90,orbit.maxLimit);
		int[] range={50,50};
		// 37 ticks of 10 degrees give 370 degrees: a quarter reaches 90, three quarters reach 10,
		// and 360 degrees brings the piece back across 50.
		for(int i=0;i<37;i++) {
			tick(piece,1);
			range[0]=Math.min(range[0],piece.position[0]);
			range[1]=Math.max(range[1],piece.position[0]);
		}
		assertEquals(10,range[0]);
		assertEquals(90,range[1]);
		Vector expected=new Vector();
		expected.addElement(new Integer(0));//turns at 90
		expected.addElement(new Integer(703031));//crosses 50
		expected.addElement(new Integer(1));//turns at 10
		expected.addElement(new Integer(703031));
		assertEquals(expected,heard.events);
	}

	@Test
	public void fixedPointReadsAndWritesEightDecimals() {
		assertEquals("-2.25000000",FixedMath.toString(FixedMath.parseFixed("-2.25")));
		assertEquals("7.00000000",FixedMath.toString(FixedMath.parseFixed("7")));
		assertEquals("-7.00000000",FixedMath.toString(FixedMath.parseFixed("-7")));
		// -0.75 scaled by 1<<24 is exactly -12582912, so no tolerance is needed.
		assertEquals(-0.75*(1<<24),FixedMath.parseFixed("-0.75"),0);
		assertEquals(3.14159265,FixedMath.parseFixed("3.14159265")/(double)(1<<24),1e-7);
		double[] radians={-1,0,1,Math.PI,2.5};//the three quadrant branches
		for(int i=0;i<radians.length;i++) {
			// Radians are scaled to fixed point and truncated, so the 1e-4 tolerance covers both
			// rounding errors.
			long fixed=(long)(radians[i]*(1<<24));
			assertEquals(Math.cos(radians[i]),FixedMath.cos(fixed)/(double)(1<<24),1e-4);
		}
	}
}
