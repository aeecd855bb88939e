/*
 * Holds game progress (purchase flags, bomb count and highest playable level) in one shared
 * instance, and loads or saves those four values in an app-private file opened through the main
 * activity. The other fields, such as ragdollCount, positionFlag and loseOne, are never written,
 * so they reset to their defaults on each new run.
 */
package com.brarotra.record;

import com.brarotra.shootu1.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Record {
    public final boolean TiaoShi = false;//调试用
    private static final String fileName = "com.sk.shootu.data.dat";

    public int ragdollCount = 10;
    public boolean havePay20 = false;
    public boolean havePay50 = false;
	
    public boolean positionFlag = false;

    /**
     * Created when the class loads, so getInstance hands back this object with no further setup.
     */
    private static Record instance = new Record();
    public static Record getInstance() {
    	if (instance == null) {
			new Record();
		}
        return instance;
    }

    public int bombCount = 5;

    public int canPlayLevel = 0;

    public Record() {
        this.loseOne = false;
    }
    
    public boolean loseOne = false;
    /**
     * Reads the four values in exactly the order write stores them: two booleans, then two ints.
     * Changing one order without the other misreads the file. Any failure, such as the file not
     * existing before the first write, is swallowed and the current values stay. A file cut short
     * can leave the earlier fields loaded and the later ones unchanged.
     */
    public void read() {

        try {
            FileInputStream fis = MainActivity.getInstance()
                    .openFileInput(fileName);
            DataInputStream dis = new DataInputStream(fis);
            
            havePay20 = dis.readBoolean();
            havePay50 = dis.readBoolean();
            bombCount = dis.readInt();
			canPlayLevel = dis.readInt();
            dis.close();
            fis.close();
        } catch (Exception e) {
        }
    }
    
    public void write() {
        
        try {
           
            // Without an append flag, MODE_PRIVATE replaces the file on each save, so it holds
            // only the latest four values.
            FileOutputStream fos = MainActivity.getInstance()
                    .openFileOutput(fileName, MainActivity.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeBoolean(havePay20);
            dos.writeBoolean(havePay50);
            dos.writeInt(bombCount);
            dos.writeInt(canPlayLevel);
            
            dos.close();
            fos.close();

        } catch (Exception e) {
        }
    }
}
