/**
 * At 40 ms a tick, each phase of the blink lasts 320 ms.
 */
public final class Constants {
	public static final int blinkPeriod=8;//blink of the arrows: 8 ticks shown, 8 hidden
}
