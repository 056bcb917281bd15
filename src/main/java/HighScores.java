/*
 * Keeps a five-place high score table in the device record store, each record holding an int score
 * followed by a UTF name. Every public call opens the store, priming it with five zero scores if
 * it is empty, then reads or writes and closes it again. No handle stays open between calls.
 * Records are kept in descending score order, with record id 1 the best and id maxEntries the
 * lowest.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScores {
	
	private static RecordStore store = null;
	private static int maxEntries = 5;
	
	private static void initStore()  throws RecordStoreException {
		// Open/create the high score store
		if (store == null) {
			store = RecordStore.openRecordStore("HighScores", true);
		}
		
		// The five records added to an empty store get ids 1 to 5, and the rest of the class uses
		// these ids as ranks.
		if (store.getNumRecords() == 0) {
			// If the store is empty, prime it with zero scores.
			int score = 0;
			String name = "AAA";
			byte [] array;
			try {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				DataOutputStream keyStream = new DataOutputStream(outputStream);
				keyStream.writeInt(score);
				keyStream.writeUTF(name);
				array = outputStream.toByteArray();
				keyStream.close();
			} catch (IOException e) {
				// Can't get here
				throw new RecordStoreException();
			}
			
			for (int i= 0; i < maxEntries; i++) {
				store.addRecord(array, 0, array.length);
			}
		}
	}
	
	private static void closeStore() throws RecordStoreException {
		if (store != null) {
			store.closeRecordStore();
			store = null;
		}
	}
	
	public static int getScore(int id) throws RecordStoreException {
		if (id > maxEntries) {
			throw new IllegalArgumentException("HighScores.GetScore - invalid id: " + id);
		}
		
		int score = 0;
		
		initStore();
		// Record and stream errors are swallowed, so a failed read returns 0 instead of throwing.
		try {
			byte [] recordData = store.getRecord(id);

			if (recordData != null) {			
				try {
					ByteArrayInputStream inputStream = new ByteArrayInputStream(recordData);
					DataInputStream inputData = new DataInputStream(inputStream);
					score = inputData.readInt();
					inputData.close();
				} catch (IOException ex) { }				
			}
		} catch (RecordStoreException ex) { }
		closeStore();
		
		return score;
	}
	
	public static String getName(int id) throws RecordStoreException {
		if (id > maxEntries) {
			throw new IllegalArgumentException("HighScores.GetName - invalid id: " + id);
		}
		
		// Returned when the record can't be read.
		String name = "bad";
		
		initStore();
		try {
			byte [] recordData = store.getRecord(id);

			if (recordData != null) {			
				try {
					ByteArrayInputStream inputStream = new ByteArrayInputStream(recordData);
					DataInputStream inputData = new DataInputStream(inputStream);
					inputData.readInt();
					name = inputData.readUTF();
					inputData.close();
				} catch (IOException ex) { }				
			}
		} catch (RecordStoreException ex) { }
		closeStore();
		
		return name;
	}
	
	public static int getLastScore() throws RecordStoreException {
		int score = 0;
		
		initStore();
		try {
			// The last record holds the lowest score on the table.
			byte [] recordData = store.getRecord(maxEntries);

			if (recordData != null) {			
				try {
					ByteArrayInputStream inputStream = new ByteArrayInputStream(recordData);
					DataInputStream inputData = new DataInputStream(inputStream);
					score  = inputData.readInt();
					inputData.close();
				} catch (IOException ex) { }				
			}
		} catch (RecordStoreException ex) { }
		closeStore();
		
		return score;
	}
	
	public static void addScore(int score, String name) throws RecordStoreException {
	
		initStore();
		try {
			int pos = 0;
			byte [] recordData;
			ByteArrayInputStream inputStream;
			DataInputStream inputData;
			// Find the last entry whose score beats the one we want to add
			for (int i = 1; i < maxEntries + 1; i++) {
				recordData = store.getRecord(i);
				if (recordData != null) {
					try {
						inputStream = new ByteArrayInputStream(recordData);
						inputData = new DataInputStream(inputStream);
						int compScore = inputData.readInt();
						inputData.close();
						if (compScore > score) {
							pos = i;
						} else {
							i = maxEntries;
						}
					} catch (IOException ex) { }
				}	
			}
			
			// Shift the lower scores down one place to make room
			for (int i = maxEntries; i > pos + 1; i--) {
				recordData = store.getRecord(i - 1);
				store.setRecord(i, recordData, 0, recordData.length);
			}
			
			// Add new score
			try {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				DataOutputStream keyStream = new DataOutputStream(outputStream);
				keyStream.writeInt(score);
				keyStream.writeUTF(name);
				byte [] newRecordData = outputStream.toByteArray();
				keyStream.close();
				// pos + 1 is the slot freed by the shift, which is rank 3 in the example.
				store.setRecord(pos + 1, newRecordData, 0, newRecordData.length);
			} catch (Exception ex) { }
				
		} catch (RecordStoreException ex) { }
		
		closeStore();
	}
	
	public static int getMaxEntries() {
		return maxEntries;
	}
}
