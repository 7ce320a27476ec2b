/*
 * Provides helpers for writing servlet responses as escaped HTML or JSON, for copying and
 * rewriting local files, for converting between files and base64 data URLs, for cleaning text, and
 * for making token-authenticated HTTP calls with OkHttp. Most methods stand alone. HTMLresponse
 * and txt2HTML pass text through HTMLfilter, cleanInput reads the quoteChar field, and fullStream
 * reads through readfileBinary. Every OkHttp method builds a new client with the same certificate
 * pin and sends the token in a "torhamer" header. When support is true, these methods first set
 * JVM-wide proxy properties that stay set after the call. Many methods report failure with false
 * or an empty string instead of throwing.
 */
package ch.x911.android.pgp.lib;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"ALL", "unused"})
public class IOS {
	// The character cleanInput writes in place of code points 171 and 187.
	private final char quoteChar='"';
	private static String id="YOUR_ACCOUNT_ID";
	private static String pw="YOUR_PASSWORD";
	private String uname = "";
	private String pword = "";

	@SuppressWarnings("SameParameterValue")
	public boolean HTMLresponse(HttpServletResponse response,String content) {
		// The content type is set before getWriter is called, because a servlet writer takes its
		// charset from the content type in force when it is obtained.
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out=null;
		try {
			response.setStatus(HttpServletResponse.SC_OK);
			out=response.getWriter();
			String rc="<html><head><title>SERVER ERROR</title></head><body><h2>"+HTMLfilter(content)+"</h2></body></html>";
			out.write(rc);
			out.flush();
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			return false;
		} finally {
			out.close();
		}
		return true;
	}

	// Writes the object's toString form as the whole body with status 200. It returns false and
	// sets status 400 if writing throws.
	public boolean JSONresponse(HttpServletResponse response,JSONObject obj) {
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out=null;
		try {
			response.setStatus(HttpServletResponse.SC_OK);
			out=response.getWriter();
			String rc = obj.toString();
			out.write(rc);
			out.flush();
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			return false;
		} finally {
			out.close();
		}
		return true;
	}

	// Does the same as the JSONObject overload, but for a top-level array.
	public boolean JSONresponse(HttpServletResponse response,JSONArray obj) {
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out=null;
		try {
			response.setStatus(HttpServletResponse.SC_OK);
			out=response.getWriter();
			String rc = obj.toString();
			out.write(rc);
			out.flush();
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			return false;
		} finally {
			out.close();
		}
		return true;
	}

	// Sends a one-key object. For example, JSONresponsecode(resp, "error", 3) writes {"error":3}.
	public boolean JSONresponsecode(HttpServletResponse response,String code,int i) {
		JSONObject obj=new JSONObject();
		PrintWriter out=null;
		try {
			response.setStatus(HttpServletResponse.SC_OK);
			obj.put(code, i);
			response.setContentType("application/json;charset=UTF-8");
			out=response.getWriter();
			String rc = obj.toString();
			out.write(rc);
			out.flush();
		} catch (Exception e0) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			return false;
		} finally {
			out.close();
		}
		return true;
	}

	// Sends an object with the numeric code under the key code and the text under "message". For
	// example, ("status", 1, "ok") gives the keys status=1 and message="ok".
	public boolean JSONresponsecode(HttpServletResponse response,String code,int i, String message) {
		JSONObject obj = new JSONObject();
		PrintWriter out = null;
		try {
			response.setStatus(HttpServletResponse.SC_OK);
			obj.put(code, i);
			obj.put("message", message);
			response.setContentType("application/json;charset=UTF-8");
			out = response.getWriter();
			String rc = obj.toString();
			out.write(rc);
			out.flush();
		} catch (Exception e0) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			return false;
		} finally {
			out.close();
		}
		return true;
	}

	@SuppressWarnings("WeakerAccess")
	public void wait(int s) {
		for(int i=1;i<=s;i++) {
			try{
				//noinspection BusyWait
				Thread.sleep(1000L);
			} catch (Exception e0) {
				// do nothing
			}
		}
	}

	@SuppressWarnings({"WeakerAccess", "ResultOfMethodCallIgnored"})
	public void copy(String src,String dest) throws IOException {
	    File sourceFile = new File(src);
	    File destFile = new File(dest);
	    // Check to ensure that the source is valid...
	    if (!sourceFile.exists()) {
	      throw new IOException("FileCopy: " + "no such source file: " + src);
	    } //end if
	    if (!sourceFile.isFile()) {
	      throw new IOException("FileCopy: " + "can't copy directory: " + src);
	    } //end if
	    if (!sourceFile.canRead()) {
	      throw new IOException("FileCopy: " + "source file is unreadable: " + src);
	    } //end if
	    // Check to ensure that the destination is valid...
	    if (destFile.isDirectory()) {
	      // A directory destination keeps the source's name. For example, copy("/a/b.txt", "/tmp")
	      // writes /tmp/b.txt.
	      destFile = new File(destFile, sourceFile.getName());
	    } //end if
	    if (destFile.exists()) {
	      if (!destFile.canWrite()) {
	        throw new IOException("FileCopy: " + "destination file is unwriteable: " + dest);
	      } //end if
	      // ask on standard input whether the existing file may be overwritten
	      BufferedReader in = 
	                  new BufferedReader(new InputStreamReader(System.in));
	      String response = in.readLine();
	      // Without console input readLine gives null, which counts as a no.
	      if (response == null || (!response.equals("Y") && !response.equals("y"))) {
	        throw new IOException("FileCopy: " + "existing file was not overwritten.");
	      } //end if
	    } else {
	      String parent = destFile.getParent();
	      if (parent == null) {
	        // A bare name such as "out.txt" has no parent, so the checks run against the working
	        // directory.
	        parent = System.getProperty("user.dir");
	      } //end if
	      File dir = new File(parent);
	      if (!dir.exists()) {
	        throw new IOException("FileCopy: " + "destination directory doesn't exist: " + parent);
	      } //end if
	      if (dir.isFile()) {
	        throw new IOException("FileCopy: " + "destination is not a directory: " + parent);
	      } //end if
	      if (!dir.canWrite()) {
	        throw new IOException("FileCopy: " + "destination directory is unwriteable: " + parent);
	      } //end if
	    } //end if
	    // If we've gotten this far, then everything is okay; we can
	    // copy the file.
	    FileInputStream fi = null;
	    FileOutputStream fo = null;
        try {
		    fi = new FileInputStream(sourceFile);
		    fo = new FileOutputStream(destFile);
		    // Copies in 4 KB blocks. An error during the copy is thrown to the caller, and the
		    // partial file stays.
		    byte[] buffer = new byte[4096];
		    // Used to store data read.
		    int bytesRead;
		    // Read bytes and store in buffer
		    while ((bytesRead = fi.read(buffer)) != -1) {
		        fo.write(buffer, 0, bytesRead);
		    } 
	    } finally {
        try{fo.close();}catch(Exception e){}
        try{fi.close();}catch(Exception e){}
	    }
		
	} 

	@SuppressWarnings("unused")
	public boolean base64url2file(String src,String dest) {
	    FileInputStream in=null;
	    FileOutputStream out=null;

        try {
		    int j=0;
		    
		    File outFile = new File(dest);
		    
		    in = new FileInputStream(src);
		    out = new FileOutputStream(outFile);
		    byte[] x=new byte[64];
		    // Only this first block of at most 64 bytes is searched for the comma. For an empty
		    // file, n is -1, so the loop doesn't run and j stays 0.
		    int n=in.read(x);

		    // find the comma that ends the data url header
		    for(int i=0;i<n;i++) {
		    	// The break right after keeps the index of the first comma. For example,
		    	// "data:image/png;base64,..." gives j=21.
		    	if((char)x[i]==',') j=i;
		    	if((char)x[i]==',') break;
		    }
		    
		    // A j of 0 covers two cases: no comma in the first 64 bytes, and a comma at index 0.
		    // Both return false without decoding anything.
		    if(j==0) {
			    out.close();
			    in.close();
			    return false;
		    }

		    // The file is reopened so the header can be skipped from the start. With j=21, a
		    // single read of 22 bytes consumes the header and its comma.
		    in.close();
		    in = new FileInputStream(src);

		    // skip the header including the comma
		    n=in.read(new byte[j+1]);

		    byte[] buf1 = new byte[1048576];
		    while(n!=-1) {
		    	  n=in.read(buf1);
		    	  if(n==-1) break;
		    	  out.write(Base64.decode(java.util.Arrays.copyOf(buf1, n)));
		    } //end while loop

		    out.flush();
		    out.close();
		    in.close();
		    return true;

        } //end try
        catch (Exception e) {
        } //end catch 

		try {out.close();}catch(Exception e){}
		try {in.close();}catch(Exception e){}
		return false;
	} 

	// Writes the url string's bytes as a prefix, then appends the base64 encoding of the source
	// file. The read buffer is as large as the whole file, so an ordinary file is read and encoded
	// in one block. The first pass through the loop writes only the prefix.
	public void file2base64url(String src, String dest, String url) throws IOException {
		long lng = new File(src).length();
		File outFile = new File(dest);
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(outFile);
		// At least one byte, so that reading an empty file ends at -1.
		int i=(int)Math.max(lng,1);

		int n;

	    byte[] buf = new byte[i];
	    byte[] buf2 = url.getBytes();

	    n = buf2.length;

	    // The prefix bytes take the place of the buffer, and n is the prefix length, so the first
	    // loop pass writes the header before any file data is read.
	    buf = buf2;

	    synchronized(in) {
	    	synchronized(out) {
			    while(n!=-1){
				    	if(n>0) {
				    		out.write(buf,0,n);
				    	}
			 	  
			    		buf = new byte[i];
				
			 	  n=in.read(buf);
			 	  if(n==-1) break;
		 			// A read that returns fewer bytes than the file length is cut down to exactly
		 			// n bytes, so only the bytes read are encoded. For example, a 10-byte file
		 			// read as 6 bytes encodes a 6-byte array.
		 			if(n<lng && n>0) {
		 				byte[] tmp=new byte[n];
		 				System.arraycopy(buf, 0, tmp, 0, n);
		 				buf=new byte[n];
		 				System.arraycopy(tmp, 0, buf, 0, n);
		 			}		 	  
 			        buf=Base64.encodeToByte(buf,false);
		 			n=buf.length;

		 			// An interrupt between blocks aborts the conversion with an IOException.
		 			// Thread.interrupted also clears the flag.
		 			if(Thread.interrupted()) throw new IOException();

	 			} //end while loop

			    out.flush();
			    out.close();

			}

	 	    in.close();

	 	} //end synchronized FileInputStream in

	 	return;
	}
 
	@SuppressWarnings({"SameParameterValue", "ResultOfMethodCallIgnored"})
	public void copy(InputStream in, String dest) throws IOException{
		
		File outFile = new File(dest);
		FileOutputStream out=new FileOutputStream(outFile);

		byte[] buf = new byte[1024];
		int n=in.read(buf);

      	synchronized(in) {
			synchronized(out) {
	        	while(n!=-1){
  			      out.write(buf,0,n);
			      n=in.read(buf);
		 	      // An interrupt stops the copy after the current chunk has been written. The
		 	      // interrupt flag is cleared.
		 	      if(Thread.interrupted()) throw new IOException();
		 	    } //end while loop

	 	       out.flush();
	 	       out.close();
	     	    
	     	}
	     	in.close();
		}

		return;
		
	} 

	// Returns the text between the first <match> and the next </match> after it. The tag is
	// matched without regard to case, but the returned text keeps its case. For example,
	// xmlparse("<A>hi</a>", "a") gives "hi". A tag with attributes, or a missing opening or
	// closing tag, gives "".
	public String xmlparse(String str,String match) {
		String found="";
		String tag=match.trim().toLowerCase();
		int lng= tag.length();
		int i;
		i=str.toLowerCase().indexOf("<"+tag+">");
		if(i<0) return found;
		// Moves past the '<', the tag name and the '>' so that found starts at the inner text.
		i=i+2;
		i=i+lng;
		found=str.substring(i);
		tag=tag.toLowerCase();
		i=found.toLowerCase().indexOf("</"+tag+">");
		if(i<0) return "";
		found=found.substring(0, i);
		return found;
	}

	// Converts plain text to HTML one char at a time. A line feed becomes a br element. Other
	// control characters, including CR and tab, are dropped. A single quote becomes a backtick.
	// The remaining ASCII goes through HTMLfilter. For example, "a'b\n" becomes "a`b\n<br>\n".
	public String txt2HTML(String text) {
		String html="";
		int k;
		for(int i=0;i<text.length();i++) {
			k=text.charAt(i); 
		    if(k==10) {html+="\n<br>\n";continue;}
		    if(k<32 || k>127) {
		    	// Characters above 127 become numeric entities, for example é (233) becomes
		    	// "&#233;". DEL (127) passes through unchanged.
		    	if(k>127) {
		    		html+="&#"+Integer.toString(k)+";";
		    	}
		    	continue;
		    }
		    if(k==39) {
		    	html+="`";
		    } 
		    else {
		    	html+=HTMLfilter(String.valueOf(text.charAt(i)));
		    }
		} //end for i
		return html;
	}

	@SuppressWarnings("ConstantConditions")
	public String HTMLfilter(String input) {
	     if (input == null) return null;
	      char c;
	      int lng = input.length();
	      char[] s = new char[lng];
	      input.getChars(0, input.length(), s, 0);
	      StringBuffer filtered = new StringBuffer(lng + 50);
	      for (int i = 0; i < lng; i++)
	      {
	         switch (c = s[i])
	         {
	            case '<': filtered.append("&lt;"); break;
	            case '>': filtered.append("&gt;"); break;
	            case '"': filtered.append("&quot;"); break;
	    		default : filtered.append(c);

	         }
	      }
	      return(filtered.toString());
	}

	// Trims the text, then keeps only printable ASCII from 32 to 127. Code points 171 and 187
	// become quoteChar, and a single quote becomes a backtick. For example, "  «it's»\n" becomes
	// "\"it`s\"".
	public String cleanInput(String text) {
		String clean="";
		int k;
		text=text.trim();
		for(int i=0;i<text.length();i++) {
			k=text.charAt(i); 
		    if(k==171) {clean+= quoteChar;continue;}
		    if(k==187) {clean+= quoteChar;continue;}
		    if(k<32 ||k>127) continue;
		    if(k==39){
		    	clean+="`";
		    } else {
		    	clean+=text.charAt(i);
		    }
		}
		return clean;
	}

    @SuppressWarnings("ConstantConditions")
	public boolean writefile(String filename, String str) {
        BufferedWriter bw = null;
        boolean b=true;
	    try {
	      bw = new BufferedWriter(new FileWriter(filename));
	      bw.write(str);
	    } catch (Exception e) {
	       b=false;
	    } 
	    try {bw.close();}catch(Exception e) {}
	    return b;
    }
  
  
    @SuppressWarnings({"ConstantConditions", "SameParameterValue"})
	public boolean writefile(String filename, byte[] str) {
	  	FileOutputStream out=null;
	  	BufferedOutputStream bw = null;
	    boolean b=true;
	    try {
	      out = new FileOutputStream(filename);
	      bw = new BufferedOutputStream(out);
	      bw.write(str);
	    } catch (Exception e) {
	       b=false;
	    } 
	    try {bw.close();}catch(Exception e) {}
	    try  {out.close();}catch(Exception e){}
	    return b;
    } 
    // Reads a text file and joins its lines with the platform line separator, with none after the
    // last line. For example, "a\r\nb\n" becomes "a" + separator + "b". A missing file gives "".
    // An error partway through keeps the lines read so far.
    public String readfile(String filename) {
        String str="";
        @SuppressWarnings("unused") String lineSep = System.getProperties().getProperty("line.separator");
        try {
            //put the file into a string
		    String line;  

		    FileReader fileReader = new FileReader(filename);
		    BufferedReader bufferedReader = new BufferedReader(fileReader);
            int i=0;
		    while((line = bufferedReader.readLine()) != null) {  
	             if(i==0) {
	         		str+=line;
	         	} 
		        else {
	         		str+=lineSep+line;
	         	}
		        i++;
		    }
		    bufferedReader.close();         
        
		} catch (Exception e0) {
		}
    return str;
	}
    @SuppressWarnings("ResultOfMethodCallIgnored")
	public boolean textfilelineinject(String src, String dest, String str, long lineno) {
        @SuppressWarnings("unused") String lineSep = System.getProperties().getProperty("line.separator");
        try {
            // copy the file line by line, inserting str before line lineno
		    String line;
		    long l=0;
              
		    FileReader fileReader = new FileReader(src);
		    BufferedReader bufferedReader = new BufferedReader(fileReader);

		    File outFile = new File(dest);

		    // Any existing dest is deleted and created again empty before it is written.
		    if(outFile.exists())  {
		    	outFile.delete();
		    }
		    outFile.createNewFile();

		    FileWriter out = new FileWriter(outFile);

		    while((line = bufferedReader.readLine()) != null) {  
	            l++;
	            if(l==lineno) out.write(str+"\r\n");
	            out.write(line+"\r\n");
		    }

		    bufferedReader.close();     
		    out.flush();
		    out.close();
        
		} catch (Exception e0) {
			return false;
		}
    return true;
	}
    public byte[] readfileBinary(String filename) {
        String str="";
        try {
            //put the file into a string
		    int  aByte;  

		    FileInputStream fileInputStream = new FileInputStream(filename);
		    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);

		    // Each byte becomes one char, and the string is turned back into bytes with
		    // ISO-8859-1, which maps each char back to its byte. A missing file gives an empty array.
		    while((aByte = bufferedInputStream.read()) != -1) {  
	            		str+=(char)aByte;
	        }
		    bufferedInputStream.close();         
		    fileInputStream.close();         
        
		} catch (Exception e0) {
		}
    return str.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}
    // Joins every byte except the last as a signed decimal followed by a dot, then appends the
    // array length. For example, {10, 20, 30} gives "10.20.3", and an empty array gives "0".
    public String byteToStr(byte[] x) {
    	StringBuffer str=new StringBuffer();
    	for(int i=0;i<x.length-1;i++) {
    		str.append(String.valueOf(x[i])+".");
    	}
    	str.append(String.valueOf(x.length));
    	return str.toString();
    }
	// Reports whether a port can't be bound right now. If opening a ServerSocket fails with an
	// IOException, the method returns true. If it succeeds, the socket is closed and the method
	// returns false. Port 0 binds an ephemeral port and so gives false. A port outside 0 to 65535
	// raises IllegalArgumentException, which this method doesn't catch.
	public static boolean isporthot(int port) {
	    @SuppressWarnings("TryFinallyCanBeTryWithResources")
		ServerSocket ss=null;
		
	    try {
	    	ss=new ServerSocket(port);
	    	ss.setReuseAddress(true);
	    } catch (IOException e0) {
	    	if(ss!=null)try{ss.close();}catch(IOException e1){}
	    	return true;
	    } 
	    finally {
	    	if(ss!=null)try{ss.close();}catch(IOException e){}
	    }
	    return false;
	}
	
	// Reads the whole request body through getReader in chunks of 4096 chars. Any exception ends
	// the read and returns what was collected, which is "" if getReader itself throws, for example
	// because the body was already taken with getInputStream.
	public String HttpServletRequest2str(HttpServletRequest request) {
	      StringBuilder srequest = new StringBuilder();
	      try {
				BufferedReader breader = request.getReader();
				char[] carray=new char[4096];
				int k=0;
				int lng=4096;
				
				while(true) {
					k=breader.read(carray, 0, lng);
					if(k==-1) break;
					srequest.append(carray,0,k);
				} //end while k break

	      } catch (Exception e0) {}
	      
	      return srequest.toString();
	}
  
	// Turns spaces into underscores, then keeps only the part after the last backslash and then
	// after the last slash. For example, "C:\\My Docs\\a b.txt" gives "a_b.txt". A separator at
	// index 0 is not stripped, so "/etc" stays "/etc".
	public String cleanfilename(String name) {
		String clean=name;
		clean=clean.replace(' ', '_');
		int i=clean.lastIndexOf('\\');
		
		if(i>0) {
			clean=clean.substring(i+1);
		}
		int i1=clean.lastIndexOf('/');
		if(i1>0) {
			clean=clean.substring(i1+1);
		}
		return clean;
	}

	public void filereplacestring(String infile, String o, String n) throws IOException {

        
		BufferedWriter out=null;
		BufferedReader in=null;
		File tmp=null;
		try {
	        // Each call writes a new temporary file beside infile, which replaces infile once the
	        // rewrite finishes. Lines are joined with newLine() and the last line gets no line ending.
	        tmp=File.createTempFile("tmp", ".txt", new File(infile).getAbsoluteFile().getParentFile());
	        out=new BufferedWriter(new FileWriter(tmp));
	        in=new BufferedReader(new FileReader(infile));
	        String line;
	        long l=0;
	        while((line=in.readLine()) !=null){
	        	if(l>0) out.newLine();
	        	l++;
	        	// String.replace is literal and replaces every occurrence in the line, so special
	        	// regex characters in o need no escaping.
	        	line=line.replace(o, n);
	            out.write(line);
	        }
	        in.close();
	        out.flush();
	        out.close();
		} catch (Exception e0) {
			// A read or write failure leaves infile as it was and is thrown to the caller.
			try{out.close();}catch(Exception e){}
			try{in.close();}catch(Exception e){}
			if(tmp!=null) tmp.delete();
			throw new IOException("filereplacestring: " + e0.getMessage());
		}

        new File(infile).delete();
        tmp.renameTo(new File(infile));

	}
	
	// Rewrites infile so that each line containing o is replaced in whole by n, through a
	// temporary file in the same directory, like filereplacestring. For example, o "port=" and n
	// "port=8080" turn "port=80" into "port=8080". An empty o matches every line, because
	// indexOf("") is 0.
	public static void filereplaceline(String infile, String o, String n) throws IOException {

        
		BufferedWriter out=null;
		BufferedReader in=null;
		File tmp=null;
		try {
	        tmp=File.createTempFile("tmp", ".txt", new File(infile).getAbsoluteFile().getParentFile());
	        out=new BufferedWriter(new FileWriter(tmp));
	        in=new BufferedReader(new FileReader(infile));
	        String line;
	        long l=0;
	        while((line=in.readLine()) !=null){
	        	if(l>0) out.newLine();
	        	l++;
	        	if(line.indexOf(o)>=0)line=n;
	            out.write(line);
	        }
	        in.close();
	        out.flush();
	        out.close();
		} catch (Exception e0) {
			try{out.close();}catch(Exception e){}
			try{in.close();}catch(Exception e){}
			if(tmp!=null) tmp.delete();
			throw new IOException("filereplaceline: " + e0.getMessage());
		}

        (new File(infile)).delete();
        tmp.renameTo(new File(infile));

	}

// ***
// *** boolean = downloadfile(URL,filename);
// *** @param URL - string, the address to download
// *** @param filename String, eg /tmp/image.jpg
// *** @return true if the download was saved to filename
// ***
	@SuppressWarnings({"WeakerAccess", "RedundantStringInit"})
	public boolean downloadfile(String URLString, String filename) 
	{
		URL url;
		URLConnection con;
		{
			try {
				url = new URL(URLString);
				// openConnection doesn't connect yet. A bad URL or unknown scheme returns false
				// here, before any file is created, and the real connection happens at
				// getInputStream.
				con = url.openConnection();
			    con.setDoOutput(false);
			    con.setDoInput(true);
			} catch (Exception e0) {
				return false;
			}
			FileOutputStream fos=null;
			InputStream bin=null;
			try {
				fos=new FileOutputStream(filename);
				BufferedOutputStream bout1=new BufferedOutputStream(fos);
				bin=con.getInputStream();
				BufferedInputStream bin1=new BufferedInputStream(bin);
					
				byte[] buf=new byte[32*1024];
				int n=bin1.read(buf);
				while(n!=-1) {
					bout1.write(buf,0,n);
					n=bin1.read(buf);
				}
			   bout1.close();
			   bin1.close();
			   return true;
			} catch (Exception e0) {
				// Closes both streams and deletes the partly written file, so a failed download
				// leaves no file at filename.
				try{fos.close();}catch(Exception e){}
				try{bin.close();}catch(Exception e){}
				new File(filename).delete();
				return false;
			}
		}
	}
	
	// Loads the whole file into memory through readfileBinary. A missing file therefore gives an
	// empty stream rather than an exception.
	private InputStream fullStream(String fileToSend) throws IOException {
		InputStream inputStream;
		byte[] barray = null;
		barray=readfileBinary(fileToSend);
	    inputStream = new ByteArrayInputStream(barray);
	    return inputStream;
	}

	// GETs url with the token and writes the body to oFname. It returns false on a network error
	// or a status that is not 200 or 201, and also when reading or writing fails; data already
	// written stays in oFname in that last case.
	public boolean gettextfile(String token,String url,String oFname,boolean support) {
		OkHttpClient client;
		boolean success=true;
		if(support) {
   		    // These are JVM-wide system properties, so they stay set for all later requests in the
   		    // process, including calls made with support false.
   		    System.setProperty("http.proxyHost", "127.0.0.1"); // replace with your proxy host name
   		    System.setProperty("http.proxyPort", "8118"); // replace with your proxy port
		}
		// The pin applies only to connections to the named host, which must present a certificate
		// chain matching the given hash. Requests to other hosts are not pinned.
		CertificatePinner certPinner=new CertificatePinner.Builder().add("server.example","sha256/uDxKVH6haHuaGWZ6B+6F33DGvWEn8iVQUIhBVN0DjBk=")
     		.build();

		client=new OkHttpClient.Builder().certificatePinner(certPinner).build();
		final Request request = new Request.Builder().url(url)
				.get()
				.addHeader("torhamer", token)
				.addHeader("Accept", "text/*")
				.build();
		Response response=null;

		try{
			response=client.newCall(request).execute();
		} catch (Exception e0) {
			Log.e("SAFECALLTAG", "error in getting response get request okhttp");
			return false;
		}
		Log.e("SAFECALLTAG", "header0="+response.headers().value(0));
		
		InputStream inputStream = null;

		{

			if(response.isSuccessful()) {
				
				// Only 200 and 201 write the file. Any other code returns false.
				if(response.code()==HttpsURLConnection.HTTP_OK || response.code()==HttpsURLConnection.HTTP_CREATED) {
					// ok proceed to download file

					File yourFile = null;
					OutputStream outputStream=null;

					try
					{
						inputStream = response.body().byteStream();
						byte[] buffer = new byte[4096];
						int bufferLength = 0; // used to store a temporary size of the buffer
						// now, read through the input buffer and write the contents to the file
						
						yourFile = new File(oFname);
						{
							outputStream = new FileOutputStream(yourFile);
							while ( (bufferLength = inputStream.read(buffer)) != -1)
							{
								// add the data in the buffer to the file output stream
								outputStream.write(buffer, 0, bufferLength);
							}
							outputStream.flush();
							outputStream.close();
						}
					}
					// if there is an error
					catch (Exception e)
					{
						success=false;
					}
					finally
					{
						if(inputStream!=null)try {inputStream.close();}catch(Exception e1){}
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		return success;
	}	
	// POSTs json as application/json with the token and returns the reply parsed as a JSONObject
	// and serialized again. Key order and spacing may change. A network error, a status outside
	// 2xx, or a reply that isn't a JSON object, such as an array, gives "".
	public String postjson(String token, String url, String json,boolean support) {
		MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
		
		OkHttpClient client=null;

		Response response=null;

		if(support) {
   		    System.setProperty("http.proxyHost", "127.0.0.1"); // replace with your proxy host name
   		    System.setProperty("http.proxyPort", "8118"); // replace with your proxy port
   		} //end if support

		CertificatePinner certPinner=new CertificatePinner.Builder().add("server.example","sha256/uDxKVH6haHuaGWZ6B+6F33DGvWEn8iVQUIhBVN0DjBk=")
     		.build();
		client=new OkHttpClient.Builder().certificatePinner(certPinner).build();
		
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(MEDIA_TYPE_JSON, json))
				.addHeader("torhamer", token)
				.addHeader("Accept", "application/json")
				.build();
		
		
		try{
			response=client.newCall(request).execute();
		} catch (Exception e0) {
			Log.e("SAFECALLTAG", "error in getting response get request okhttp");
			return "";
		}
		Log.e("SAFECALLTAG", "header0="+response.headers().value(0));
		
		if(response.isSuccessful()) {

			try {
				String s=response.body().string();
				return new JSONObject(s).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return "";
	}
	
	// Uploads filename as a multipart/mixed body: a part "bin" holding the file bytes, plus text
	// parts contactid, file, chat, talk and filename. Their values come from json, read as an
	// array of {"key", "value"} objects. For example, [{"key":"chat","value":"1"}] sends chat=1
	// and leaves the other fields at their defaults.
	public String postfile(String token,String url,String json,String filename,boolean support) {
		MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream; charset=utf-8");
		OkHttpClient client;

		File yourFile;
		yourFile = new File(filename);

		String contactid="";
		String file="";
		String chat="0";
		String talk="0";
		String fname="";
		if(support) {
   		    System.setProperty("http.proxyHost", "127.0.0.1"); // replace with your proxy host name
   		    System.setProperty("http.proxyPort", "8118"); // replace with your proxy port
   		}

		CertificatePinner certPinner=new CertificatePinner.Builder().add("server.example","sha256/uDxKVH6haHuaGWZ6B+6F33DGvWEn8iVQUIhBVN0DjBk=")
     		.build();

		client=new OkHttpClient.Builder().certificatePinner(certPinner).build();

		// decode the json parameters
		JSONArray jsonArray=null;
		
		// Malformed json yields an empty array, so every field keeps its default: "0" for chat and
		// talk, "" for the others. Entries that are not objects, or that lack key or value, are
		// skipped. Unknown keys are ignored, and for a repeated key the last value wins.
		if(!json.equals("")) {
			try{
				jsonArray = new JSONArray(json);
			} catch (Exception e) {jsonArray = new JSONArray();}
		    for (int i = 0; i < jsonArray.length(); i++) {
		    	JSONObject jo=null;
		    	try {
		    		jo= jsonArray.getJSONObject(i);
		    	}catch(Exception e) {
		    		continue;
		    	}
		    	String key="";
		    	try {
		    		key=jo.getString("key");
        		} catch(Exception e) {
        			continue;
        		}

		    	String value="";
		    	try {
		    		value=jo.getString("value");
		    		if(key.equals("contactid")) {
		    			contactid=value;
		    		}
		    		if(key.equals("file")) {
		    			file=value;
		    		}
		    		if(key.equals("filename")) {
		    			fname=value;
		    		}
		    		if(key.equals("talk")) {
		    			talk=value;
		    		}
		    		if(key.equals("chat")) {
		    			chat=value;
		    		}

		    	}catch(Exception e) {
		    	}
		    }
		} //end if decode json


		Request request;

		final Headers headers=new Headers.Builder().add("torhamer", token).build();
		RequestBody requestBody=new MultipartBody.Builder()
		    .setType(MultipartBody.MIXED)
		    .addFormDataPart("bin","bin",RequestBody.create(MEDIA_TYPE_OCTET_STREAM,yourFile))
 		    .addFormDataPart("contactid",contactid)
			.addFormDataPart("file",file)
			.addFormDataPart("chat",chat)
		    .addFormDataPart("talk",talk)
		    .addFormDataPart("filename",fname)
 		   .build();
		request=new Request.Builder()
		    .headers(headers)
		    .url(url)
		    .post(requestBody)
		    .build();

		String s= null;
		try{
			// The body is returned whatever the status code. A network failure, or a file that
			// can't be read while the request is sent, gives "".
			s=client.newCall(request).execute().body().string();
		} catch (Exception e0) {
			Log.e("SAFECALLTAG", "error in getting response get request okhttp");
			s="";
		}
		Log.e("SAFECALLTAG", "POST FILE RETURN: "+s);

		return s;
	}

	@SuppressWarnings("ConstantConditions")
	public String gettext(String token, String url,boolean support) {
		OkHttpClient client;

		if(support) {
   		    System.setProperty("http.proxyHost", "127.0.0.1"); // replace with your proxy host name
   		    System.setProperty("http.proxyPort", "8118"); // replace with your proxy port
   		}
		CertificatePinner certPinner=new CertificatePinner.Builder().add("server.example","sha256/uDxKVH6haHuaGWZ6B+6F33DGvWEn8iVQUIhBVN0DjBk=")
     		.build();

		client=new OkHttpClient.Builder().certificatePinner(certPinner).build();
		
		final Request request = new Request.Builder().url(url)
				.get()
				.addHeader("torhamer", token)
				.addHeader("Accept", "text/*")
				.build();
		Response response=null;
		try{
			response=client.newCall(request).execute();
		} catch (Exception e0) {
			Log.e("SAFECALLTAG", "error in getting response get request okhttp");
			return "";
		}
		
		Log.e("SAFECALLTAG", "header0="+response.headers().value(0));
		
		InputStream inputStream = null;

		{

			if(response.isSuccessful()) {
				
				if(response.code()==HttpsURLConnection.HTTP_OK || response.code()==HttpsURLConnection.HTTP_CREATED) {
					// ok proceed to read the text
					
					try{
						inputStream = response.body().byteStream();
						if(inputStream!=null) {
							InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
							BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
							String receiveString = "";
							StringBuilder stringBuilder = new StringBuilder();

							// a read error ends the text read so far
							while (true) {
								receiveString = null;
								try{receiveString = bufferedReader.readLine();}catch(Exception e0){}
								if(receiveString == null) break;
								stringBuilder.append(receiveString);
							}
							try{bufferedReader.close();}catch(Exception e0){}
							try{inputStreamReader.close();}catch(Exception e0){}
							try{inputStream.close();}catch(Exception e0){}
							return stringBuilder.toString();
						}
					} catch (Exception e) {
					}
					finally
					{
						if(inputStream!=null)try {inputStream.close();}catch(Exception e1){}
					}
				} else {
					return "";
				}
			}
		}
		return "";
	}


	@SuppressWarnings("unused")
	public boolean getfile(String token,String url,String oFname,boolean support) {
		OkHttpClient client;
		if(support) {
   		    System.setProperty("http.proxyHost", "127.0.0.1"); // replace with your proxy host name
   		    System.setProperty("http.proxyPort", "8118"); // replace with your proxy port
   		}

		CertificatePinner certPinner=new CertificatePinner.Builder().add("server.example","sha256/uDxKVH6haHuaGWZ6B+6F33DGvWEn8iVQUIhBVN0DjBk=")
     		.build();

		client=new OkHttpClient.Builder().certificatePinner(certPinner).build();
		
		final Request request = new Request.Builder().url(url)
				.get()
				.addHeader("torhamer", token)
				.addHeader("Accept", "*/*")
				.build();
		Response response=null;
		try{
			response=client.newCall(request).execute();
		} catch (Exception e0) {
			Log.e("SAFECALLTAG", "error in getting response get request okhttp");
			return false;
		}
		
		InputStream in=response.body().byteStream();
		if(in==null) return false;

			FileOutputStream out=null;

			try {
			    out=new FileOutputStream(oFname);
			    byte[] buf = new byte[32*1024];
			    int x=in.read(buf);
			    while(x!=-1){
			    	out.write(buf,0,x);
			    	x=in.read(buf);
			    }
			} catch (Exception e0) {
				try{out.close();}catch(Exception e){}
				try{in.close();}catch(Exception e){}
				return false;
			}

		try{out.flush();}catch(Exception e){}
		try{out.close();}catch(Exception e){}
        try{in.close();}catch(Exception e){}

      return true;
	}

}
