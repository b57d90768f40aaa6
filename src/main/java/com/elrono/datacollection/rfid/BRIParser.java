package com.elrono.datacollection.rfid;

/**
 * <code>BRIParser</code> class reads the replies of BRI commands as the read
 * processor leaves them at the start of a response buffer: lines ended by
 * CR LF, then the prompt OK&gt;. Bytes after the prompt are stale and are not
 * read.
 *
 * @see ReaderAttributes
 */
class BRIParser
{
    /**
     * Compares the bytes of <code>data</code> at <code>iOffset</code> with
     * <code>pattern</code>.
     *
     * @param data the bytes to look in
     * @param iOffset where the pattern must stand
     * @param pattern the bytes to look for
     * @return the index of the last matched byte, or -1 when the pattern does
     *         not stand there
     */
    static int compare(byte[] data, int iOffset, byte[] pattern)
    {
        if ((pattern.length == 0) || (iOffset < 0)
                || (iOffset + pattern.length > data.length))
        {
            return -1;
        }
        for (int i = 0; i < pattern.length; i++)
        {
            if (data[iOffset + i] != pattern[i])
            {
                return -1;
            }
        }
        return iOffset + pattern.length - 1;
    }

    /**
     * Tells whether the reply is the bare prompt, the answer to a command
     * that succeeded without data.
     *
     * @param reply the reply buffer
     * @return <code>true</code> when the reply is OK&gt;
     */
    static boolean isOK(byte[] reply)
    {
        return -1 != compare(reply, 0, BRIConstants.BRI_COMMAND_SUCCESS);
    }

    /**
     * Returns the value of an ATTRIB reply: the bytes after '=' on its first
     * line, e.g. "1,2" for ANTS=1,2.
     *
     * @param reply the reply buffer
     * @return the attribute value
     * @throws BRIParserException COMMAND_ERROR for an ERR reply,
     *         OUT_OF_MEMORY_ERROR for MERR, PARSING_ERROR for a first line
     *         without '='
     */
    static byte[] getAttributeValue(byte[] reply) throws BRIParserException
    {
        int iStart = findValueStart(reply);
        byte[] value = new byte[findLineEnd(reply, iStart) - iStart];

        System.arraycopy(reply, iStart, value, 0, value.length);
        return value;
    }

    /**
     * Copies the value of an ATTRIB reply into <code>valueBuffer</code>.
     *
     * @param reply the reply buffer
     * @param valueBuffer receives the attribute value
     * @return the length of the value
     * @throws BRIParserException as getAttributeValue(byte[]) does, and
     *         BUFFER_TOO_SMALL when the value does not fit
     */
    static int getAttributeValue(byte[] reply, byte[] valueBuffer) throws BRIParserException
    {
        int iStart = findValueStart(reply);
        int iLen = findLineEnd(reply, iStart) - iStart;

        if (iLen > valueBuffer.length)
        {
            throw new BRIParserException(BRIParserException.BUFFER_TOO_SMALL);
        }
        System.arraycopy(reply, iStart, valueBuffer, 0, iLen);
        return iLen;
    }

    /**
     * Returns the index after the first '=' of the first line.
     */
    private static int findValueStart(byte[] reply) throws BRIParserException
    {
        if (-1 != compare(reply, 0, BRIConstants.BRI_COMMAND_ERROR))
        {
            throw new BRIParserException(BRIParserException.COMMAND_ERROR);
        }
        if (-1 != compare(reply, 0, BRIConstants.BRI_OUT_OF_MEMORY_ERROR))
        {
            throw new BRIParserException(BRIParserException.OUT_OF_MEMORY_ERROR);
        }
        // A bare prompt has no first line to read.
        if (!isOK(reply))
        {
            for (int i = 0; i < findLineEnd(reply, 0); i++)
            {
                if (reply[i] == BRIConstants.EQUAL_CHAR[0])
                {
                    return i + 1;
                }
            }
        }
        throw new BRIParserException(BRIParserException.PARSING_ERROR);
    }

    /**
     * Returns the index of the CR or LF that ends the line holding
     * <code>iFrom</code>.
     */
    private static int findLineEnd(byte[] reply, int iFrom) throws BRIParserException
    {
        for (int i = iFrom; i < reply.length; i++)
        {
            if ((reply[i] == BRIConstants.CARRIAGE_RETURN[0])
                    || (reply[i] == BRIConstants.LINE_FEED[0]))
            {
                return i;
            }
        }
        throw new BRIParserException(BRIParserException.PARSING_ERROR);
    }
}
