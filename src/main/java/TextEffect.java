/*
 * Shows one short-lived overlay, either floating outlined text in mode 1 or a one-shot sprite
 * animation in mode spriteModeId. Positions are drawn relative to an offset passed to paint.
 * showText or showSprite sets the overlay up, each update advances it and resets mode to 0 when it
 * finishes, and paint draws its current state.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextEffect
{
	private final byte spriteModeId = 2;
	private final byte textModeId = 6;
	public byte mode = 0;
	private String text;
	private int x;
	private int y;
	private int color;
	private byte fadeFrames;
	private boolean bold = false;
	private SpriteLoader renderer;
	private int spriteId;
	private int frameIndex;
	private short tick;
	private short ticksPerFrame;
	private int frameTotal;
	private short currentFrame;

	public TextEffect(SpriteLoader renderer)
	{
		this.renderer = renderer;
	}

	public void showText(String text, int x, int y, int color, boolean bold)
	{
		mode = 1;
		this.text = text;
		this.x = x;
		this.y = y;
		this.color = color;
		// Text rises 2 pixels on each of 6 updates, 12 in all, and is hidden on the 7th.
		fadeFrames = 6;
		this.bold = bold;
	}

	public void showSprite(short id, int frame, int x, int y)
	{
		mode = spriteModeId;
		spriteId = renderer.spriteIndexOf(id);
		frameIndex = renderer.animationOf(spriteId, frame);
		ticksPerFrame = renderer.ticksPerFrame(spriteId, frameIndex);
		frameTotal = renderer.animationLength(spriteId, frameIndex);
		tick = 0;
		currentFrame = 0;
		this.x = x;
		this.y = y;
	}

	public void update()
	{
		if (mode == 1)
		{
			if (fadeFrames == 0)
			{
				mode = 0;
			}
			else
			{
				y -= 2;
				fadeFrames--;
			}
		}
		else if (mode == spriteModeId)
		{
			tick++;
			// For example, with ticksPerFrame 3 and frameTotal 4 the animation ends when tick
			// reaches 12, since 12 / 3 = 4.
			currentFrame = (byte) (tick / ticksPerFrame);
			if (currentFrame >= frameTotal)
			{
				mode = 0;
			}
		}
	}

	/**
	 * The x and y parameters are an offset subtracted from the stored position.
	 */
	public void paint(Graphics g, int x, int y)
	{
		if (mode == 1)
		{
			g.setClip(0, 0, 176, 208);
			
			// bold only picks the medium size over small; the style stays plain.
			if (bold)
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			else
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(color);
			// outline in the effect color, then the text in white on top
			g.drawString(text, this.x - x - 1, this.y - y, Graphics.BOTTOM|Graphics.HCENTER);
			g.drawString(text, this.x - x + 1, this.y - y, Graphics.BOTTOM|Graphics.HCENTER);
			g.drawString(text, this.x - x, this.y - y - 1, Graphics.BOTTOM|Graphics.HCENTER);
			g.drawString(text, this.x - x, this.y - y + 1, Graphics.BOTTOM|Graphics.HCENTER);
			g.setColor(0xffffff);
			g.drawString(text, this.x-x, this.y-y, Graphics.BOTTOM|Graphics.HCENTER);
		}
		else if (mode == spriteModeId)
		{
			// A sprite placed at (0,0) ignores the offset, so it stays fixed on screen.
			if (this.x == 0 && this.y == 0)
				renderer.drawSprite(g, this.x, this.y, spriteId, frameIndex, currentFrame);
			else
				renderer.drawSprite(g, this.x - x, this.y - y, spriteId, frameIndex, currentFrame);
		}
	}
}
