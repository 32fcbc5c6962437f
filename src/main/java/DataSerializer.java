/*
 * Converts a NamedData map to and from a compact binary record built with DataOutputStream and
 * DataInputStream. A record holds a 4-byte count, then for each entry a modified-UTF-8 key, a
 * one-byte type code and the value, and ends with a sentinel key string. packToByteArray writes
 * entries in the map's key enumeration order and parseData reads them back in stream order, so
 * both must agree on every type code and value layout. Vectors of nested NamedData are written as
 * length-prefixed packed records and rebuilt recursively. Exceptions are caught and printed, and
 * the caller sees null or a partial result instead.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public final class DataSerializer {
        /**
         * Prints to standard output; the packing error path reports through here.
         */
        public static final void log(String s) {
                System.out.println(s);
        }
        /**
         * Rejects a declared element count that is negative or needs more bytes than remain,
         * before any array is allocated. For example, with 12 bytes available and unit 4, a count
         * of 3 passes and a count of 4 throws.
         */
        private static int checkedLength(DataInputStream dis, int n, int unit) throws IOException {
                if (n < 0 || n > dis.available() / unit) {
                        throw new IOException("invalid length " + n);
                }
                return n;
        }
        /**
         * Reads entries until the sentinel key, choosing the value decoder by the type byte that
         * follows each key, and recurses for nested records.
         */
        public static final NamedData parseData(byte[] data) {

                DataInputStream dis = null;
                ByteArrayInputStream bais=null;
                String key=null;
                NamedData ret = null;
                try {
                        bais = new ByteArrayInputStream(data);
                        dis = new DataInputStream(bais);
                        ret = new NamedData();

                        // The count is stored as read and does not bound the loop; only the
                        // sentinel key ends it.
                        ret.count=dis.readInt();
                        key=dis.readUTF();
                        // A key equal to the sentinel always ends the record, so packed maps must
                        // not use it as a real key.
                        while(!key.equals("*_E_O_F_*"))
                        {
                         byte type=dis.readByte();
                         System.out.println("type: "+type+" name: "+key);
                         switch(type)
                         {
                                // Codes 1 int, 2 string, 6 Date as epoch milliseconds, 9 short, 10
                                // long and 7 boolean must match the codes packToByteArray writes.
                                case(1): ret.put(key,new Integer(dis.readInt()));break;
                                case(2): ret.put(key,dis.readUTF());break;
                                case(6): ret.put(key,new Date(dis.readLong()));break;
                                case(9): ret.put(key,new Short(dis.readShort()));break;
                                case(10): ret.put(key,new Long(dis.readLong()));break;
                                case(7): ret.put(key,new Boolean(dis.readBoolean()));break;
                                case(3):
                                        // The int count is checked against 4 bytes per element, so
                                        // an oversized count throws instead of allocating a huge
                                        // array.
                                        int intCount=checkedLength(dis,dis.readInt(),4);
                                        int ints[]=new int[intCount];
                                        for(int i=0;i<intCount;i++)
                                        {
                                                ints[i]=dis.readInt();
                                        }
                                         ret.put(key,new IntArray(ints));
                                         break;
                                case(11):
                                        int flagCount=checkedLength(dis,dis.readInt(),1);
                                        boolean flags[]=new boolean[flagCount];
                                        for(int i=0;i<flagCount;i++)
                                        {
                                                flags[i]=dis.readBoolean();
                                        }
                                         ret.put(key,new FlagArray(flags));
                                         break;
                                case(5):
                                        int byteCount=checkedLength(dis,dis.readInt(),1);
                                        byte bytes[]=new byte[byteCount];
                                        for(int i=0;i<byteCount;i++)
                                        {
                                                bytes[i]=dis.readByte();
                                        }
                                         ret.put(key,bytes);
                                         break;
                                case(8):
                                        // Each nested element is its own packed record, preceded
                                        // by its byte length, and is decoded by a recursive
                                        // parseData call.
                                        int nestedCount=dis.readInt();
                                        Vector v=new Vector();
                                        for(int j=0;j<nestedCount;j++)
                                        {
                                          int nestedLength=checkedLength(dis,dis.readInt(),1);
                                          byte nestedBytes[]=new byte[nestedLength];
                                          dis.read(nestedBytes);
                                          v.addElement(parseData(nestedBytes));
                                        }
                                         ret.put(key,v);
                                        break;
                                case(4):
                                        // The table may be jagged: every row carries its own
                                        // length prefix, and each prefix is checked separately.
                                        int rowCount=checkedLength(dis,dis.readInt(),4);
                                        int table[][]=new int[rowCount][];
                                        for(int i=0;i<rowCount;i++)
                                        {
                                                int rowLength=checkedLength(dis,dis.readInt(),4);
                                                table[i] = new int[rowLength];
                                                for(int o=0;o<rowLength;o++)
                                                {
                                                        table[i][o]=dis.readInt();
                                                }
                                        }
                                        ret.put(key,new IntTable(table));
                                        break;
                                // An unknown code consumes no value bytes, so the next key is read
                                // from wherever the stream now stands.
                                default: System.out.println("Unknown data type !!!"+key);break;
                         }
                         key=dis.readUTF();
                        }
                        dis.close();
                        bais.close();
                }
                catch(Exception e)
                {
                        // Any failure returns the entries parsed so far, because ret was created
                        // before reading began. With a null input the stream constructor throws
                        // first, so null is returned.
                        System.out.println("parseData err "+key+e.toString());
                }
                System.gc();
                return ret;

        }
        /**
         * Writes the layout parseData expects. It returns null if any value has a type outside the
         * eleven handled ones, or if writing fails.
         */
        public static final byte[] packToByteArray(NamedData dd) {

                ByteArrayOutputStream baos = null;
                DataOutputStream dos = null;
                byte[] ret = null;
                String key=null;
                try {
                        baos = new ByteArrayOutputStream();
                        dos = new DataOutputStream(baos);
                        // Written first because parseData reads this int before the first key.
                        dos.writeInt(dd.count);
                        for(Enumeration e=dd.keys();e.hasMoreElements();)
                        {
                         key=(String)e.nextElement();
                         // The key goes before the type byte, matching the read order. For
                         // example, key "a" holding Integer 5 becomes a 2-byte length, 1 key byte,
                         // type 1 and 4 value bytes, 8 bytes in all.
                         dos.writeUTF(key);
                         Object o=dd.getObject(key);
                         if(o instanceof Integer)
                         {
                                dos.writeByte(1);
                                dos.writeInt(((Integer)o).intValue());
                         }
                         else if(o instanceof String)
                         {
                                dos.writeByte(2);
                                dos.writeUTF((String)o);
                         }
                         else if(o instanceof IntArray)
                         {
                                dos.writeByte(3);
                                int h[]=((IntArray)o).values;
                                dos.writeInt(h.length);
                                for(int j=0;j<h.length;j++)
                                {
                                 dos.writeInt(h[j]);
                                }
                         }
                         else if(o instanceof IntTable)
                         {
                                dos.writeByte(4);
                                // Rows are written with individual lengths, so jagged tables
                                // round-trip.
                                int h[][]=((IntTable)o).data;
                                dos.writeInt(h.length);
                                for(int j=0;j<h.length;j++)
                                {
                                 dos.writeInt(h[j].length);
                                 for(int c=0;c<h[j].length;c++)
                                 {
                                   dos.writeInt(h[j][c]);
                                 }
                                }
                         }
                         else if(o instanceof byte[])
                         {
                                dos.writeByte(5);
                                byte d[]=(byte[])o;
                                dos.writeInt(d.length);
                                for(int c=0;c<d.length;c++)
                                {
                                 dos.writeByte(d[c]);
                                }
                         }
                         else if(o instanceof Date)
                         {
                                dos.writeByte(6);
                                dos.writeLong(((Date)o).getTime());
                         }
                         else if(o instanceof Boolean)
                         {
                                dos.writeByte(7);
                                dos.writeBoolean(((Boolean)o).booleanValue());
                         }
                         else if(o instanceof Vector)
                         {
                                dos.writeByte(8);
                                Vector v=(Vector)o;
                                // element count, read back by parseData
                                dos.writeInt(v.size());
                                // Every element must be a NamedData, or the cast throws. If a
                                // nested pack returns null, hh.length throws, and this whole call
                                // returns null through the catch.
                                for(int h=0;h<v.size();h++)
                                {
                                  byte[] hh=packToByteArray((NamedData)v.elementAt(h));
                                  dos.writeInt(hh.length);
                                  dos.write(hh);
                                }
                         }
                         else if(o instanceof Short)
                         {
                                dos.writeByte(9);
                                dos.writeShort(((Short)o).shortValue());
                         }
                         else if(o instanceof Long)
                         {
                                dos.writeByte(10);
                                dos.writeLong(((Long)o).longValue());
                         }
                         else if(o instanceof FlagArray)
                         {
                                dos.writeByte(11);
                                boolean h[]=((FlagArray)o).flags;
                                dos.writeInt(h.length);
                                for(int j=0;j<h.length;j++)
                                {
                                 dos.writeBoolean(h[j]);
                                }
                         }
         			        else
         			        {
         				        System.out.println("Unknown data type !!!"+key);
         				        dos.close();
         				        baos.close();
         				        // Returns null even though earlier entries were already written,
         				        // so a single unsupported value discards the whole record.
         				        return null;

         			        }

                        }
                        // The sentinel terminates the record for parseData, which keeps reading
                        // keys until it meets this exact string.
                        dos.writeUTF("*_E_O_F_*");
                        dos.close();
                        ret = baos.toByteArray();
                        baos.close();
                }
                catch(Exception e)
                {
                        // ret is still null here, because toByteArray runs only after every write
                        // has succeeded.
                        log("packToByteArray err "+key+e.toString());
                }
                return ret;
        }
}
