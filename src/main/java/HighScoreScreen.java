/*
 * Keeps a six-place high score table of score, might and name, sorted from highest, in the record
 * store "SCORE_RECORD_STORE", and uploads the top entry. A mode byte selects the screen: 0 the
 * table, 1 uploading, 2 place reached, 3 failure, 4 reset confirmation. setMode, handleInput and
 * paintItems each branch on that mode. The upload runs a ServerRequest on its own thread and
 * reports back through onUploadAnswer.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class HighScoreScreen extends SelectableMenu
	implements InputHandler
{
	/**
	 * These are parallel arrays: index i in scores, mights and names is one entry. Only indexes
	 * 0..count-1 hold data.
	 */
	private int[] scores;
	private int[] mights;
	private String[] names;
	private int count;
	/**
	 * False while the top entry still needs sending. It gates the UPLOAD key in mode 0 and is
	 * saved with the table.
	 */
	private boolean uploaded;
	private String place;
	private ServerRequest uploader;

	private static final String[] yesNoOptions = { "NO", "YES" };

	public HighScoreScreen(GameScreen gamescreen)
	{
		super(gamescreen, 0, 0, 176, 208);
		uploader = new ServerRequest(this);
		// Starting true keeps UPLOAD disabled on an empty table until addScore clears it.
		uploaded = true;
		scores = new int[6];
		mights = new int[6];
		names = new String[6];
		count = 0;
		setMode((byte)0);
		setListener(this);
	}

	/**
	 * Only entry 0, the highest score, is sent. Each call starts a new Thread on the same
	 * ServerRequest.
	 */
	private void startUpload()
	{
		setMode((byte)1);
		uploader.name = names[0];
		uploader.might = "" + mights[0];
		uploader.score = scores[0];
		new Thread(uploader).start();
	}

	public final void onUploadAnswer(String s)
	{
		if(mode == 1)
		{
			// The answer "-1" goes to mode 3. Any other string is kept as the place, and uploaded
			// is saved as true before mode 2 shows it. Answers that arrive outside mode 1 are
			// dropped.
			if(!s.equals("-1"))
			{
				place = s;
				uploaded = true;
				saveScores();
				setMode((byte)2);
			} else
			{
				setMode((byte)3);
			}
			context.repaint();
			context.serviceRepaints();
		}
	}

	public final void addScore(int i, int j, String s)
	{
		// A first entry, or one that beats the top, clears uploaded; a tie with the top keeps the
		// flag.
		if(count == 0)
			uploaded = false;
		else
		if(i > scores[0])
			uploaded = false;
		// When the table is full, a score at least equal to the last one replaces it. For example,
		// with scores 90..40, a new 40 takes sixth place and a 39 is dropped.
		if(count == 6)
		{
			if(i >= scores[5])
			{
				scores[5] = i;
				mights[5] = j;
				names[5] = s;
				sortScores();
				saveScores();
			}
		} else
		{
			scores[count] = i;
			mights[count] = j;
			names[count] = s;
			count++;
			sortScores();
			saveScores();
		}
	}

	public final boolean qualifiesFor(int i)
	{
		if(count < 6)
			return true;
		// Because the array is sorted from highest down, this returns true exactly when i >=
		// scores[5].
		for(int j = 0; j < 6; j++)
			if(i >= scores[j])
				return true;

		return false;
	}

	public final void setMode(byte byte0)
	{
		super.setMode(byte0);
		// Clearing all key state first stops labels from the previous mode carrying over, which
		// leaves mode 1 with none.
		leftEnabled = true;
		rightEnabled = true;
		leftLabel = "";
		rightLabel = "";
		switch(byte0)
		{
		case 0:
			leftEnabled = !uploaded;
			setLeftLabel("UPLOAD");
			setRightLabel("MAIN MENU");
			return;

		case 1:
			return;

		case 2:
			setRightLabel("MAIN MENU");
			return;

		case 3:
			setLeftLabel("RETRY");
			setRightLabel("MAIN MENU");
			return;

		case 4:
			setLeftLabel("SELECT");
			setItems(yesNoOptions);
			// Index 0 is NO, so the confirmation starts on the choice that keeps the scores.
			select(0);
			return;
		}
	}

	public final void handleInput(int i, SelectableMenu selectablemenu)
	{
		// Actions 0 and 1 move the selection in every mode. Action 4 is the left soft key and 5
		// the right, matching setMode's labels. Mode 1 has no case.
		int j = GameCanvas.toAction(i);
		if(j == 0)
			selectPrevious();
		if(j == 1)
			selectNext();
		switch(mode)
		{
		case 0:
			if(j == 4 && leftEnabled)
				startUpload();
			if(j == 5)
				context.showMainMenu(0, 2);
			return;

		case 2:
			if(j == 5)
				context.showMainMenu(0, 2);
			return;

		case 3:
			if(j == 5)
				context.showMainMenu(0, 2);
			if(j == 4)
				startUpload();
			return;

		case 4:
			if(j == 4)
			{
				if(selected == 1)
					resetScores();
				context.setMenu(MainMenu.getCurrent());
			}
			return;
		}
	}

	private final void sortScores()
	{
		// This is a descending selection sort that swaps all three arrays together. For example,
		// [50, 80, 60] becomes [80, 50, 60] and then [80, 60, 50].
		for(int i = 0; i < count; i++)
		{
			// Starting from the smallest int lets any score, even a negative one, become the
			// maximum.
			int j = 0x80000000;
			int k = i;
			for(int l = i; l < count; l++)
				if(scores[l] > j)
				{
					j = scores[l];
					k = l;
				}

			int i1 = scores[i];
			int j1 = mights[i];
			String s = names[i];
			scores[i] = scores[k];
			mights[i] = mights[k];
			names[i] = names[k];
			scores[k] = i1;
			mights[k] = j1;
			names[k] = s;
		}

	}

	protected final void paintItems(Graphics g)
	{
		// Drawing routines use coordinates relative to this offset; the closing translate restores
		// the origin.
		g.translate(6, 25);
		switch(mode)
		{
		case 0:
			drawHighScores(g);
			break;

		case 1:
			drawUploading(g);
			break;

		case 2:
			drawUploadFinished(g);
			break;

		case 3:
			drawUploadFailed(g);
			break;

		case 4:
			drawResetConfirm(g);
			break;
		}
		g.translate(-6, -25);
	}

	private void drawHighScores(Graphics g)
	{
		TextUtil.drawTextCentered("HIGH SCORES", 58, 15, g);
		TextUtil.drawTextLeft("NAME", 9, 25, g);
		TextUtil.drawTextRight("MIGHT", 80, 25, g);
		TextUtil.drawTextRight("SCORE", 116, 25, g);
		for(int i = 0; i < 6; i++)
		{
			int j = 35 + i * 8;
			TextUtil.drawTextRight("" + (i + 1) + ".", 5, j, g);
			if(i < count)
			{
				String s;
				// A name over 8 characters becomes its first 6 plus "...", so "MERCHANTS" becomes
				// "MERCHA...".
				if((s = names[i]).length() > 8)
					s = s.substring(0, 6) + "...";
				TextUtil.drawTextLeft(s, 9, j, g);
				TextUtil.drawTextRight("" + mights[i] + " %", 80, j, g);
				TextUtil.drawTextRight("" + scores[i], 116, j, g);
			}
		}

	}

	private void drawUploading(Graphics g)
	{
		TextUtil.drawLines(GameText.uploadingScoreText, 0, 0, g);
	}

	private void drawUploadFinished(Graphics g)
	{
		TextUtil.drawLines(
            TextUtil.replacePlaceholders(GameText.topScoreUploadedText,
                place), 0, 0, g);
	}

	private void drawUploadFailed(Graphics g)
	{
		TextUtil.drawLines(GameText.uploadFailedText, 0, 0, g);
	}

	private void drawResetConfirm(Graphics g)
	{
		TextUtil.drawTextCentered("RESET HIGH SCORES?", 58, 35, g);
		for(int i = 0; i < items.length; i++)
		{
			int j = 25 + i * 8 + 20;
			if(i == selected)
				TextUtil.drawTextCenteredAt(items[i], 58, j, g);
			else
				TextUtil.drawTextCentered(items[i], 58, j, g);
		}

	}

	private final void resetScores()
	{
		uploaded = true;
		count = 0;
		saveScores();
	}

	public final void loadScores()
	{
		RecordStore recordstore = null;
		RecordEnumeration recordenumeration = null;
		try
		{
			recordstore = RecordStore.openRecordStore("SCORE_RECORD_STORE", false);
			if((recordenumeration = recordstore.enumerateRecords(null, null, false))
				.hasNextElement())
			{
				// Only the first record is read. Its layout is the one saveScores writes: the
				// flag, the count as one byte, then an int, an int and a UTF string per entry.
				byte abyte0[] = recordenumeration.nextRecord();
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
				DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
				uploaded = datainputstream.readBoolean();
				count = datainputstream.read();
				for(int i = 0; i < count; i++)
				{
					scores[i] = datainputstream.readInt();
					mights[i] = datainputstream.readInt();
					names[i] = datainputstream.readUTF();
				}

			}
		}
		catch(RecordStoreNotFoundException recordstorenotfoundexception)
		{
		}
		catch(Exception exception)
		{
		}
		finally
		{
			if(recordenumeration != null) recordenumeration.destroy();
			// close until the store reports it is no longer open
			if(recordstore != null)
				while(true)
				{
					// A MIDP store stays open until closeRecordStore has been called once per
					// openRecordStore, so looping releases every open.
					try{ recordstore.closeRecordStore();}
					catch(RecordStoreNotOpenException rsnoe){ break; }
					catch(Exception e){}
				}
		}
	}

	public final void saveScores()
	{
		RecordStore recordstore = null;
		try
		{
			recordstore = RecordStore.openRecordStore("SCORE_RECORD_STORE", true);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream;
			(dataoutputstream = new DataOutputStream(bytearrayoutputstream)).writeBoolean(uploaded);
			dataoutputstream.write(count);
			for(int i = 0; i < count; i++)
			{
				dataoutputstream.writeInt(scores[i]);
				dataoutputstream.writeInt(mights[i]);
				dataoutputstream.writeUTF(names[i]);
			}
			// Later saves overwrite record ID 1, which is the ID the first addRecord receives in a
			// new store.
			byte abyte0[] = bytearrayoutputstream.toByteArray();
			// the new table replaces the old one in place, which stays if it can't be written
			if(recordstore.getNumRecords() == 0)
				recordstore.addRecord(abyte0, 0, abyte0.length);
			else
				recordstore.setRecord(1, abyte0, 0, abyte0.length);
		}
		catch(Exception e)
		{
		}
		finally
		{
			// close until the store reports it is no longer open
			if(recordstore != null)
				while(true)
				{
					try{ recordstore.closeRecordStore();}
					catch(RecordStoreNotOpenException rsnoe){ break; }
					catch(Exception e2){}
				}
		}
	}
}
