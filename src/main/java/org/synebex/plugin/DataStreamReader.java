package org.synebex.plugin;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads fixed-size integers from a stream in either byte order and counts every byte consumed.
 */
final class DataStreamReader {
	private InputStream stream;
	private boolean bigEndian;
	private int bytesRead;

	/**
	 * Creates a new data stream reader that is tied to a particular input
	 * stream.
	 *
	 * @param in
	 *          input stream to read from
	 */
	public DataStreamReader( InputStream in , boolean bigEndian ) {
		this.setSource( in , bigEndian );
	}

	/**
	 * Creates a new data stream reader that is not tied to an input
	 * stream. This reader <b>must</b> have
	 * {@link #setSource(InputStream,boolean) setSource()} called before any
	 * of the read methods may be called.
	 *
	 * @see #setSource(InputStream,boolean)
	 */
	public DataStreamReader() {
	}

	/**
	 * Changes the stream bound to this reader.
	 *
	 * @param in
	 *          new source stream, can be <code>null</code>
	 */
	public final void setSource( InputStream in , boolean bigEndian ) {
		this.stream = in;
		this.bigEndian = bigEndian;
		// The byte count restarts with each new source.
		this.bytesRead = 0;
	}

	/**
	 * Closes the stream that is providing the input for this data stream.
	 * If there is no source stream this method does nothing. An IOException is
	 * never thrown by this method.
	 */
	public final void close() {
		if( stream == null ) {
			return;
		}
		try {
			stream.close();
		} catch( IOException e ) {
			// intentionally left blank
		}
		// Detaching the stream makes a second close a no-op.
		setSource( null , false );
	}

	/**
	 * Reads in a 4 byte integer, taking into account the <code>bigEndian</code>
	 * flag.
	 *
	 * @throws IOException if an I/O error occurs while reading data
	 */
	public final int readInt() throws IOException {
		return readBytesAsInt( 4 );
	}

	/**
	 * Reads in an integer with given number of bytes, taking into account the
	 * <code>bigEndian</code> flag.
	 *
	 * @param bytes number of bytes to read (0 to 4)
	 * @return an integer, big or litle endian
	 * @throws IOException if an I/O error occurs while reading data
	 * @throws IllegalArgumentException when <code>bytes</code> is outside the
	 *           range 0-4
	 */
	public final int readBytesAsInt( int bytes ) throws IOException {
		// A count of 0 reads nothing and returns 0.
		if( bytes < 0 || bytes > 4 ) {
			throw new IllegalArgumentException();
		}
		// Example: bytes 01 02 give 0x0102 = 258 big endian and 0x0201 = 513 little endian. Fewer
		// than four bytes are never sign-extended. With four bytes, a most significant byte of
		// 0x80 or more makes the result negative.
		int o = 0;
		int val , b;
		if( bigEndian ) {
			// big endian case
			b = ( bytes - 1 ) * 8;
			while( b >= 0 ) {
				val = stream.read();
				// End of stream mid-value throws. The bytes already read stay counted and the
				// partial value is lost.
				if( val == -1 ) {
					throw new EOFException();
				}
				bytesRead++;
				o |= ( val << ( b ) );
				b -= 8;
			}
		} else {
			// little endian case
			int end = bytes * 8;
			for( b = 0 ; b != end ; b += 8 ) {
				val = stream.read();
				if( val == -1 ) {
					throw new EOFException();
				}
				bytesRead++;
				o |= ( val << b );
			}
		}
		return o;
	}

	/**
	 * Just a convenience method.
	 *
	 * @param numItems number of integers to read
	 * @return the array read
	 * @throws IOException if an I/O error occurs while reading data
	 * @see #readIntsInto(int[],int,int)
	 */
	public final int[] readIntArray( int numItems ) throws IOException {
		int[] arr = new int[numItems];
		readIntsInto( arr , 0 , numItems );
		return arr;
	}

	/**
	 * Reads in a 4 byte number for each element of the given array,
	 * taking into account the <code>bigEndian</code> flag.
	 *
	 * @param arr array to read into
	 * @param offset offset within the array to start at
	 * @param numItems number of integers to read
	 * @throws IOException if an I/O error occurs while reading data
	 */
	public final void readIntsInto( int[] arr, int offset, int numItems )
			throws IOException {
		// arr must hold offset + numItems entries. Otherwise an index exception is thrown after
		// the earlier ints were already consumed.
		for( int i = numItems ; i > 0 ; i-- ) {
			arr[offset++] = readInt();
		}
	}

	/**
	 * Skips over a certain number of bytes in the source stream.
	 *
	 * @param bytes number of bytes to skip
	 * @throws IOException if an I/O error occurs while skipping
	 */
	public final void skip( int bytes ) throws IOException {
		if( bytes <= 0 ) {
			return;
		}
		// stream.skip may move fewer bytes than asked. Those bytes are still counted before
		// EOFException is thrown.
		long skipped = stream.skip( bytes );
		bytesRead += skipped;
		if( skipped != bytes ) {
			throw new EOFException();
		}
	}

	/**
	 * Skips over four bytes in the source stream. This method is not
	 * particularly efficient, it calls {@link #skip(int) skip()}.
	 *
	 * @see #skip(int)
	 */
	public final void skipInt() throws IOException {
		skip( 4 );
	}
}
