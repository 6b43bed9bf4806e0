/*
 * Wraps one MMAPI Player for the format chosen in the constructor (0 AMR, 1 MIDI, 2 WAV) and loads
 * resources named /sound/<id>.<ext>. openSound replaces the current player, while play, stop and
 * rewind track a playing flag. playerUpdate rewinds at end of media and restarts when looping.
 * Exceptions are caught and ignored throughout.
 */
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{
	private Player player;
	private InputStream stream;
	private boolean looping;
	private boolean playing = false;
	private VolumeControl volumeControl;
	private int currentSoundId;
	private String fileExtension;
	private String mimeSubtype;

	public SoundPlayer(int type)
	{
		if (type == 0)
		{
			fileExtension = "amr";
			mimeSubtype = "amr";
		}
		else if (type == 1)
		{
			fileExtension = "mid";
			mimeSubtype = "midi";
		}
		else if (type == 2)
		{
			fileExtension = "wav";
			mimeSubtype = "x-wav";
		}
		currentSoundId = -1;
	}

	public void clearStream()
	{
		stream = null;
	}

	public void playerUpdate(Player source, String event, Object arg)
	{
		if (event == PlayerListener.END_OF_MEDIA)
		{
			rewind();
			// rewind clears playing first; otherwise play would return early and the loop would
			// never restart.
			if (looping)
			{
				play(looping);
			}
		}
		if (event == PlayerListener.ERROR)
		{
			rewind();
		}
	}

	public void openSound(int id)
	{
		// Reopening the current id is skipped, so callers may call openSound before every play
		// without reloading.
		if (id == currentSoundId || id < 0)
		{
			return;
		}
		// close resets currentSoundId to -1, so the new id is assigned after it.
		close();
		System.out.println("soundopen");
		currentSoundId = id;
		stream = null;
		stream = this.getClass().getResourceAsStream("/sound/" + id + "." + fileExtension);
		try
		{
			player = Manager.createPlayer(stream, "audio/" + mimeSubtype);
			player.realize();
			player.addPlayerListener(this);
			volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
		}
		catch (Exception e)
		{
		}
	}

	public void play(boolean loop)
	{
		// This flag blocks a second start until rewind, stop or close clears it.
		if (playing)
		{
			return;
		}
		playing = true;
		try
		{
			player.start();
			looping = loop;
		}
		catch (Exception e)
		{
		}
	}

	public void stop()
	{
		try
		{
			player.stop();
		}
		catch (Exception e)
		{
		}
		playing = false;
	}

	public void close()
	{
		try
		{
			player.close();
			player = null;
		}
		catch (Exception e)
		{
		}
		playing = false;
		currentSoundId = -1;
	}

	public void rewind()
	{
		playing = false;
		try
		{
			player.setMediaTime(0L);
		}
		catch (Exception e)
		{
		}
	}

	public void setVolume(int vol)
	{
		try
		{
			if (volumeControl != null)
			{
				// Level is vol * 20, so vol 0 to 5 maps onto VolumeControl's 0 to 100 range.
				volumeControl.setLevel(vol * 20);
			}
		}
		catch (Exception e)
		{
		}
	}

}
