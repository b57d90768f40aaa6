package com.elrono.datacollection.rfid;

class ReadProcessor implements Runnable {

    // The rawReadBuffer is used as a circular buffer and will always
    // contain no more than 1 partial message at the begining of the buffer.
    // The m_iDataStartIndex and m_iDataEndIndex are index of rawReadBuffer and
    // are left inclusive and right inclusive, respectively.
    // If m_iDataEndIndex < m_iDataStartIndex, then the current data in the buffer
    // wrapped around the buffer. Otherwise, the current data does NOT wrap.
    // In some cases, the size of the data in the rawReadBuffer will
    // be zero. For example, after processing all complete messages in the
    // buffer, the next message is located at m_iDataStartIndex. So this
    // position "m_iDataStartIndex" will be left unused until unprocessed data
    // arrives. Now, when some data is put in at "m_iDataStartIndex", then the
    // value of m_iDataEndIndex is updated to reflect this additional data.
    private BasicBRIReader owner = null;
    private IReaderConnection conn = null;
    private int readBufferSize = 0;
    private byte[] rawReadBuffer = null;
    private int m_iDataStartIndex = 0;
    private int m_iDataEndIndex = 0;
    private int totalLength = 0;

    private ResponseBuffer responseBuffer = null;
    private EventQueue eventQueue = null;
    private BasicReaderEvent brEvent = null;

    private byte[] prompt = BRIConstants.PROMPT;
    private static final byte[] eventTriggerStart = BRIConstants.EVENT_TRIGGER_START;
    private static final byte[] eventRadioStart = BRIConstants.EVENT_RADIO_START;
    private byte[] eventEnd = null;
    private static final byte[] triggerNameEnd = BRIConstants.TRIGGER_NAME_END;

    private Thread myThread = null;
    volatile boolean isRunning = false;

    public ReadProcessor(BasicBRIReader owner) {
        this.owner = owner;
        this.conn = owner.conn;
        this.responseBuffer = owner.responseBuffer;
        this.eventQueue = owner.eventQueue;

        this.readBufferSize = owner.getReadBufferSize();
        // The buffer never grows. A message longer than readBufferSize can never complete: once no
        // slot is free, run() throws -60 and the processor stops.
        this.rawReadBuffer = new byte[this.readBufferSize];
        this.m_iDataStartIndex = 0;
        this.m_iDataEndIndex = 0;
        this.totalLength = 0;
        this.brEvent = null;
        // eventEnd terminates every event message, and findMsgEnd locates events by it.
        this.eventEnd = owner.eventEOM;
        if (1 == owner.getResponseFormat()) {
            // responses end with the EPC end-of-message instead of the prompt
            prompt = BasicEPCReader.EOM;
        }
    }

    public void start() {
        // myThread is never cleared, so once stopped this processor cannot be started again.
        if (null == myThread) {
            myThread = new Thread(this);
            myThread.start();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void stop() {
        isRunning = false;
        owner.setReadThreadStatus(false);
    }

    public void run() {

        int fillStart, bytesRead;
        int fillCount = 0;
        isRunning = true;
        totalLength = 0;

        while (isRunning) {
            try {
                fillStart = fillCount = 0;

                BasicBRIReader.logger.logTrace("RP-wait");

                // determine where to perform the next read from
                if (0 == totalLength) {
                    // all data has already been processed.
                    // our read will start from the first element in the buffer
                    fillStart = 0;
                    // With no data left, the indexes reset and the whole buffer is offered to the
                    // read.
                    m_iDataStartIndex = 0;
                    m_iDataEndIndex = 0;
                    fillCount = readBufferSize;
                } else if (m_iDataEndIndex >= m_iDataStartIndex) {
                    // These are the free slots after the data. Example: size 100 and end 97 give 2
                    // slots at 98..99. When end is 99, the read wraps to index 0 and may fill up
                    // to m_iDataStartIndex - 1.
                    fillCount = (readBufferSize - m_iDataEndIndex) - 1;
                    if (fillCount > 0) {
                        fillStart = m_iDataEndIndex + 1;
                    } else {
                        if (m_iDataStartIndex > 0) {
                            fillStart = 0;
                            fillCount = m_iDataStartIndex;
                        } else {
                            // no room
                            throw new BasicReaderException(-60);
                        }
                    }
                } else {
                    // The free gap lies strictly between end and start. Example: start 40 and end
                    // 10 give 29 slots at 11..39. Adjacent indexes mean the buffer is full.
                    fillCount = (m_iDataStartIndex - m_iDataEndIndex) - 1;
                    if (fillCount > 0) {
                        fillStart = m_iDataEndIndex + 1;
                    } else {
                        // no room
                        throw new BasicReaderException(-60);
                    }
                }

                bytesRead = conn.receive(rawReadBuffer, fillStart, fillCount);

                // If no data is available on return from this read, then the
                // connection was closed or is no longer readable, so it is
                // reopened while the thread is still running.
                if (bytesRead > 0) {
                    totalLength += bytesRead;
                    // A read at index 0 after a wrap sets end below start, which marks the data as
                    // wrapped. Example: start 30 and 5 bytes read give end 4.
                    if (0 == fillStart) {
                        m_iDataEndIndex = bytesRead - 1;
                    } else {
                        m_iDataEndIndex += bytesRead;
                    }
                } else {
                    BasicBRIReader.logger.logTrace("RP-connection closed");
                    // A read that returns nothing after stop() is the normal way this thread ends.
                    if (!isRunning)
                        /* exit normally */
                        return;
                    owner.reopen();
                    // read from the connection that reopen made
                    conn = owner.conn;
                    BasicBRIReader.logger.logTrace("RP-connection reopened");
                    // Unparsed bytes from before the reopen are dropped.
                    m_iDataEndIndex = m_iDataStartIndex = 0;
                    totalLength = 0;
                    continue;
                }

                // Now parse all complete message(s) in the rawReadBuffer.
                boolean hasThisOne = false;
                boolean steady = false;
                // All complete messages are parsed before the next read, so the next read gets as
                // much free space as possible.
                while (!steady) {
                    // it continuously parse the next message in the buffer
                    hasThisOne = parseNextMsg();
                    if (!hasThisOne) {
                        steady = true;
                    }
                } // end of loop "while (!steady)"
            } catch (BasicReaderException e) {
                // After stop(), a failing read ends the loop quietly, without printing or calling
                // handleError().
                if (!isRunning)
                    break; // thread was halted
                e.printStackTrace();
                handleError();
            } catch (Throwable t) {
                t.printStackTrace();
                handleError();
            }
        } // end of loop "while(isRunning)"

    }

    /**
     * This handles a fatal error within the read processor: the processor is
     * stopped and a pending response, if any, is marked complete.
     */
    void handleError() {
        stop();
        // Only a pending response is completed. Its length is not updated here.
        if (responseBuffer.responseReady()) {
            responseBuffer.responseComplete();
        }
    }

    /**
     * This method compares the data in the rawReadBuffer beginning at position
     * iStartPos with the byte sequence in pattern. When the whole pattern
     * matches, it returns the index of the last matched byte in the
     * rawReadBuffer, which may lie after the wrap of the circular buffer.
     * Otherwise it returns -1.
     */
    private int compare(byte[] pattern, int iStartPos) {

        int iRet = -1;
        // An empty pattern, or one longer than the valid data from iStartPos to the data end,
        // gives -1.
        if ((0 == pattern.length)
                || (pattern.length > getDataLength(iStartPos, m_iDataEndIndex))) {
            // no way it can be matched
            return iRet;
        }

        int iPos = -1;
        // Now perform the compare. Always check if we need to cross the
        // boundary
        if ((iStartPos + pattern.length) <= readBufferSize) {
            int i;
            for (i = 0; i < pattern.length; i++) {
                if (pattern[i] != rawReadBuffer[iStartPos + i]) {
                    return -1;
                }
            }
            // Example: a 3-byte pattern matched at index 10 returns 12.
            iRet = iStartPos + i - 1;
        } else {
            // This is the case where the section of pattern that can fit in the
            // remainder of the buffer and the part that falls in the beginning
            // of the buffer. The check starts with the section that would be in
            // the remainder of the buffer.
            int iLenFromEndToNext = readBufferSize - iStartPos;
            for (int i = 0; i < iLenFromEndToNext; i++) {
                if (pattern[i] != rawReadBuffer[iStartPos + i]) {
                    // it doesn't match
                    return -1;
                }
            }

            // now check the part that falls in the beginning of the buffer part
            for (iPos = 0; iPos < pattern.length - iLenFromEndToNext; iPos++) {
                if (pattern[iLenFromEndToNext + iPos] != rawReadBuffer[iPos]) {
                    return -1;
                }
            }
            // Example: size 100 and a 5-byte pattern at index 98. Two bytes match at 98..99 and
            // three at 0..2, so 2 is returned.
            iRet = iPos - 1;
        }

        return iRet;
    }

    /**
     * This method finds the end of the message whose start is at the position
     * iMsgStart. It basically finds the sequence in the pattern byte stream.
     * It returns the index of the last byte of the message, or -1 if the
     * pattern is not found.
     */
    private int findMsgEnd(int iMsgStart, byte[] pattern) {

        // The result is the last byte of the pattern. A -1 result means the message is incomplete,
        // and callers leave the data for the next read.
        int retPos = -1;

        if (0 == totalLength) {
            return -1;
        }

        if (m_iDataEndIndex >= m_iDataStartIndex) {
            // check the simple case where the buffer starts with
            // a complete message
            for (int i = iMsgStart; i <= m_iDataEndIndex; i++) {
                if (rawReadBuffer[i] == pattern[0]) {
                    retPos = compare(pattern, i);
                    if (retPos != -1) {
                        break;
                    }
                }
            }
        } else {
            // check the case when the buffer has a complete message but
            // wraps around the circle
            for (int i = iMsgStart; i < readBufferSize; i++) {
                if (rawReadBuffer[i] == pattern[0]) {
                    retPos = compare(pattern, i);
                    if (-1 != retPos) {
                        break;
                    }
                }
            }

            if (-1 == retPos) {
                // The head segment is always scanned from index 0.
                for (int i = 0; i <= m_iDataEndIndex; i++) {
                    if (rawReadBuffer[i] == pattern[0]) {
                        retPos = compare(pattern, i);
                        if (-1 != retPos) {
                            break;
                        }
                    }
                }
            }
        }

        return retPos;
    }

    private boolean isDigit(byte b) {
        if (b < (byte) 0x30 || b > (byte) 0x39) {
            return false;
        }
        return true;
    }

    /**
     * Returns the integer represented by the integer string stored in the
     * rawReadBuffer starting at position iPos
     */
    private int parseInt(int iPos) {
        int r = 0;

        if (0 == totalLength) {
            return 0;
        }
        if (m_iDataEndIndex >= m_iDataStartIndex) {
            for (int i = iPos; i <= m_iDataEndIndex; i++) {
                if (!isDigit(rawReadBuffer[i])) {
                    return r;
                }
                // Digits accumulate in decimal until the first non-digit or the data end, with no
                // sign. Example: "42 " gives 42, and no digit at iPos gives 0. A run of digits
                // past int range wraps around under Java int arithmetic.
                r = r * 10 + (rawReadBuffer[i] - 0x30);
            }
        } else {
            for (int i = iPos; i < readBufferSize; i++) {
                if (!isDigit(rawReadBuffer[i])) {
                    return r;
                }
                r = r * 10 + (rawReadBuffer[i] - 0x30);
            }
            for (int i = 0; i <= m_iDataEndIndex; i++) {
                if (!isDigit(rawReadBuffer[i])) {
                    return r;
                }
                r = r * 10 + (rawReadBuffer[i] - 0x30);
            }
        }

        return r;
    }

    private void parseTriggerFields(int iMsgStart, int iMsgEnd) {
        int iNextPos, iTmp;
        brEvent.eventType = BasicReaderEvent.EVT_TRIGGER;

        // find trigger name
        iTmp = iMsgStart;
        // Skips the keyword and the one byte after it to reach the trigger name.
        iNextPos = seek(iTmp, BRIConstants.EVT_TRIGGER_KEYWORD.length + 1);
        if ((-1 == iNextPos) || (!isInRange(iNextPos, iMsgEnd))) {
            // This is not a BasicReaderException, so run() handles it in its Throwable branch,
            // which calls handleError() and stops the processor.
            throw new RuntimeException("Trigger event parse error");
        }
        iTmp = iNextPos;
        iNextPos = findMsgEnd(iTmp, triggerNameEnd);
        if ((iNextPos != -1) && (isInRange(iNextPos, iMsgEnd))) {
            brEvent.triggerNameLen = getDataLength(iTmp, iNextPos)
                    - triggerNameEnd.length;
            if (brEvent.triggerNameLen > 0) {
                // Clamping to the capacity of triggerName means copyData cannot throw -50 here, so
                // the catch below never has anything to handle.
                if (brEvent.triggerNameLen > brEvent.triggerName.length)
                    brEvent.triggerNameLen = brEvent.triggerName.length;
                try {
                    copyData(brEvent.triggerName, iTmp, brEvent.triggerNameLen);
                } catch (BasicReaderException e) {
                }
            }

            iTmp = iNextPos;
            // iNextPos is the last byte of the terminator, so this lands on the second byte after
            // it. If that lies past the data end, gpioState is not set.
            iNextPos = seek(iTmp, 2); // gpio state follows the trigger name end
            if (-1 != iNextPos) {
                brEvent.gpioState = parseInt(iNextPos);
            }
        }
        else {
            // Without a terminator the name runs to the message end. iMsgEnd is the last byte of
            // eventEnd, so its length is subtracted.
            brEvent.triggerNameLen = getDataLength(iTmp, iMsgEnd)
                    - eventEnd.length;
            if (brEvent.triggerNameLen > 0) {
                if (brEvent.triggerNameLen > brEvent.triggerName.length)
                    brEvent.triggerNameLen = brEvent.triggerName.length;
                try {
                    copyData(brEvent.triggerName, iTmp, brEvent.triggerNameLen);
                } catch (BasicReaderException e) {
                }
            }
        }
    }

    private void parseRadioFields(int iMsgStart, int iMsgEnd) {
        int iTmp, iNextPos;

        brEvent.eventType = BasicReaderEvent.EVT_RADIO;

        // the number follows the radio message prefix
        iTmp = iMsgStart;
        iNextPos = seek(iTmp,
                BRIConstants.EVENT_RADIO_MSG_PREFIX.length + 1);
        if ((-1 != iNextPos) && (isInRange(iNextPos, iMsgEnd))) {
            // If no number follows the prefix, radioDutyCycleTimeleft is not set.
            brEvent.radioDutyCycleTimeleft = parseInt(iNextPos);
        }
    }

    private void parseDCEFields(int iMsgStart, int iMsgEnd) {
        int iTmp, iNextPos;
        int len, tokenLen, iPos, separator_pos;
        byte[] seps = { ' ' };

        brEvent.eventType = BasicReaderEvent.EVT_DCE;
        iTmp = iMsgStart;
        iNextPos = seek(iTmp, BRIConstants.EVT_DCE_KEYWORD.length + 1);
        if ((-1 != iNextPos) && (isInRange(iNextPos, iMsgEnd))) {
            len = 0;
            iTmp = 0;
            iPos = iNextPos;
            // searchChars stops at the end of valid data, not at iMsgEnd, so its result is
            // range-checked against the message.
            separator_pos = searchChars(iPos, seps, true, null);
            if ((separator_pos != -1) && (isInRange(separator_pos, iMsgEnd))) {
                // first token ends at the separator
                tokenLen = getDataLength(iPos, separator_pos) - 1;

                iTmp = seek(separator_pos, 1);
                if ((iTmp != -1) && (isInRange(iTmp, iMsgEnd))) {
                    // String immediately follows separator.
                    len = getDataLength(iTmp, iMsgEnd) - eventEnd.length;
                }
            } else {
                // no separator
                tokenLen = getDataLength(iPos, iMsgEnd) - eventEnd.length;
            }

            if (tokenLen > 0) {
                // compare checks only that the name starts at iPos, not that the token ends with
                // it.
                if (compare(BRIConstants.DCE_EVENT_HEARTBEAT, iPos) != -1) {
                    // DCE_EVT_UNSUPPORTED events are not queued by processEvent.
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
                } else if (compare(BRIConstants.DCE_EVENT_READERINFO, iPos) != -1) {
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
                } else if (compare(BRIConstants.DCE_EVENT_FIXEDATTRIB, iPos) != -1) {
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
                } else if (compare(BRIConstants.DCE_EVENT_DCEVERSION, iPos) != -1) {
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED;
                } else if (compare(BRIConstants.DCE_EVENT_SHUTDOWN, iPos) != -1) {
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_SHUTDOWN;
                } else if (compare(BRIConstants.DCE_EVENT_BUTTON, iPos) != -1) {
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_BUTTON;
                } else if (compare(BRIConstants.DCE_EVENT_DEVICE, iPos) != -1) {
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_DEVICE;
                } else {
                    // must be Tag Report event; keep the whole text
                    brEvent.dceEventType = BasicReaderEvent.DCEEventTypes.DCE_EVT_UNKNOWN;
                    // The stored text starts at the first token, and the +1 counts the separator.
                    // Example: "abc def" gives tokenLen 3 and len 3, so 7 bytes are copied from
                    // the first token.
                    len += tokenLen + 1;
                    iTmp = iPos;
                }

                // store result if any, except for the ignored event types.
                if ((len > 0) && (BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED != brEvent.dceEventType)) {
                    if (len > brEvent.triggerName.length)
                        len = brEvent.triggerName.length;
                    try {
                        copyData(brEvent.triggerName, iTmp, len);
                    } catch (BasicReaderException e) {
                    }
                    brEvent.triggerNameLen = len;
                }
            }
        }
    }

    private void parseTagData(int iMsgStart, int iMsgEnd) {
        int iTmp, iNextPos;
        int len;

        brEvent.eventType = BasicReaderEvent.EVT_TAG;
        iTmp = iMsgStart;
        iNextPos = seek(iTmp, BRIConstants.EVT_TAG_KEYWORD.length + 1);
        if ((-1 == iNextPos) || (!isInRange(iNextPos, iMsgEnd))) {
            // With no data after the keyword, the event is still queued, but without tag data.
            return;
        }
        iTmp = iNextPos;

        // strip out non-tag stuff and store result if any.
        len = getDataLength(iTmp, iMsgEnd) - eventEnd.length;
        if (len > 0) {
            if (len > brEvent.triggerName.length)
                len = brEvent.triggerName.length;
            try {
                copyData(brEvent.triggerName, iTmp, len);
            } catch (BasicReaderException e) {
            }
            brEvent.triggerNameLen = len;
        }
    }

    // continue at next event or at prompt
    private void advanceToNextMessage(int iMsgEnd) {
        int iTmp;
        byte[] crlf = {'\r', '\n'};

        // check if it ends with data
        iTmp = seek(iMsgEnd, 1);
        if (-1 != iTmp) {
            // message is followed by data.
            // skip the CR/LF bytes following the message
            m_iDataStartIndex = searchChars(iTmp, crlf, false, null);

            // Only CR/LF bytes remained after the message.
            if (-1 == m_iDataStartIndex) {
                // nothing is after this CRLF, so this msg is done
                m_iDataEndIndex = 0;
                m_iDataStartIndex = 0;
                totalLength = 0;
            }

        } else {
            // end of message
            m_iDataEndIndex = 0;
            m_iDataStartIndex = 0;
            totalLength = 0;
        }
    }

    // iMsgStart is the position of the first byte of the msg
    // iMsgEnd is the position of the last byte of the message.
    // note that iMsgEnd could be less than iMsgStart in the case the message
    // wrapped around in the circular raw read buffer
    private void removeMessage(int iMsgStart, int iMsgEnd) {
        int lenToRemove = getDataLength(iMsgStart, iMsgEnd);

        if (BasicBRIReader.logger.logEnabled) {
            StringBuffer s = new StringBuffer(64);
            s.append("RP-remove MsgStart=");
            s.append(iMsgStart);
            s.append(" MsgEnd=");
            s.append(iMsgEnd);
            s.append(" len=");
            s.append(lenToRemove);
            BasicBRIReader.logger.logTrace(s.toString());
        }

        // When the message is at the tail, pulling the end index back is enough, and the earlier
        // bytes stay in place.
        if (iMsgEnd == m_iDataEndIndex) {
            // it is easy when the msg is at the tail end of raw data
            if (m_iDataEndIndex >= m_iDataStartIndex) {
                m_iDataEndIndex = iMsgStart > 0 ? (iMsgStart - 1) : 0;
            } else {
                m_iDataEndIndex = iMsgStart > 0 ? (iMsgStart - 1) : (readBufferSize - 1);
            }
        } else {
            if (m_iDataEndIndex >= m_iDataStartIndex) {
                // the data start time is <= iMsgStart
                int remainLen = m_iDataEndIndex - iMsgEnd;
                if (remainLen > 0) {
                    System.arraycopy(rawReadBuffer, iMsgEnd + 1, rawReadBuffer,
                            iMsgStart, remainLen);
                    // set the new data end index
                    m_iDataEndIndex = iMsgStart + remainLen - 1;
                }
            } else if (iMsgStart < m_iDataStartIndex) {
                // the message lies in the wrapped part at the buffer start,
                // so the remaining data is on the right side of iMsgStart
                int remainLen = m_iDataEndIndex - iMsgEnd;
                if (remainLen > 0) {
                    System.arraycopy(rawReadBuffer, iMsgEnd + 1, rawReadBuffer,
                            iMsgStart, remainLen);
                    // set the new data end index
                    m_iDataEndIndex = iMsgStart + remainLen - 1;
                }
            } else {
                // check the more complicated case where the data wraps around
                // the bytes after the message's last byte
                int remainLen = getDataLength(iMsgEnd, m_iDataEndIndex) - 1;
                if (remainLen > 0) {
                    int iTmp = seek(iMsgEnd, 1);
                    if (-1 != iTmp) {
                        responseBuffer.ensureDataBufferCapacity(remainLen);
                        try {
                            copyData(responseBuffer.dataBuffer, iTmp, remainLen);
                            // the part that fits between iMsgStart and the buffer end
                            int firstPartLen = Math.min(readBufferSize - iMsgStart, remainLen);
                            System.arraycopy(responseBuffer.dataBuffer, 0,
                                    rawReadBuffer, iMsgStart, firstPartLen);
                            int secondPartLen = remainLen - firstPartLen;
                            // copy the second part
                            if (secondPartLen > 0) {
                                System.arraycopy(responseBuffer.dataBuffer,
                                        firstPartLen, rawReadBuffer, 0,
                                        secondPartLen);
                                m_iDataEndIndex = secondPartLen - 1;
                            } else {
                                m_iDataEndIndex = iMsgStart + firstPartLen - 1;
                            }
                        } catch (BasicReaderException e) {
                        }
                    }
                }
            }
        }
        // The removed message length is subtracted from totalLength.
        totalLength -= lenToRemove;
    }

    // process event
    private boolean processEvent(int iMsgStart,
            int iEventType) {
        int iMsgEnd;
        boolean bDoNotQueueEvent = false;

        // If the event is incomplete, false is returned and the data waits for the next read.
        iMsgEnd = findMsgEnd(iMsgStart, eventEnd);
        if (iMsgEnd < 0) {
            return false;
        }

        // The event is built in place in the queue's tail node.
        brEvent = eventQueue.getTailNode();
        brEvent.clear();

        switch (iEventType) {
        case BasicReaderEvent.EVT_TRIGGER:
            parseTriggerFields(iMsgStart, iMsgEnd);
            break;

        case BasicReaderEvent.EVT_RADIO:
            parseRadioFields(iMsgStart, iMsgEnd);
            break;

        case BasicReaderEvent.EVT_DCE:
            parseDCEFields(iMsgStart, iMsgEnd);
            if (BasicReaderEvent.DCEEventTypes.DCE_EVT_UNSUPPORTED == brEvent.dceEventType) {
                bDoNotQueueEvent = true;  // ignore heartbeat-type DCE events
            }
            break;

        case BasicReaderEvent.EVT_TAG:
            parseTagData(iMsgStart, iMsgEnd);
            break;

        default:
            bDoNotQueueEvent = true;    // ignore unknown events
            break;
        }

        if (!bDoNotQueueEvent) {
            try {
                // A queue failure is only printed. The event bytes are still removed below.
                eventQueue.queue();
            } catch (BasicReaderException e) {
                e.printStackTrace();
            }
        }

        // keep raw data beyond this event message.
        int iTmp = iMsgStart;
        // An event that is not first in the buffer follows data that is not yet a complete
        // response. Only the event bytes are cut out, and the leading data is kept for later
        // parsing.
        if (iTmp == m_iDataStartIndex) {
            // this event message is first in the raw buffer
            advanceToNextMessage(iMsgEnd);
        } else {
            removeMessage(iTmp, iMsgEnd);
        }

        return true;
    }

    private boolean processCommandResponse(boolean bHasRequestBeenSent)
            throws BasicReaderException {

        // A response is complete only once the prompt, or the EPC end-of-message for format 1, is
        // present.
        int iMsgEnd = findMsgEnd(m_iDataStartIndex, prompt);
        if (iMsgEnd < 0) // did not find
            return false;

        // With no request pending, the text through the prompt is discarded without being copied.
        if (bHasRequestBeenSent) {
            // skip any leading CR/LF bytes
            byte[] crlf = {'\r', '\n'};
            int iTmp = searchChars(m_iDataStartIndex, crlf, false, null);
            if (-1 != iTmp) {
                // ends with more data
                m_iDataStartIndex = iTmp; // move to the first byte after the CR/LF
            } else {
                // end of message
                m_iDataEndIndex = 0;
                m_iDataStartIndex = 0;
                totalLength = 0;
                // This is reached only when nothing but CR/LF follows the data start.
                return false;
            }
            // copy the data part of the response
            int dataLen = getDataLength(m_iDataStartIndex, iMsgEnd);
            // If the destination is smaller than dataLen, copyData throws -50 out of parseNextMsg,
            // and run() then stops the processor through handleError().
            if (null != responseBuffer.data) {
                // use the response buffer's input buffer directly
                responseBuffer.length = copyData(responseBuffer.data, m_iDataStartIndex,
                        dataLen);
            } else {
                responseBuffer.ensureDataBufferCapacity(dataLen);
                responseBuffer.length = copyData(responseBuffer.dataBuffer,
                        m_iDataStartIndex, dataLen);
            }

            // mark response complete
            responseBuffer.responseComplete();
        }

        // continue at next event or at prompt
        advanceToNextMessage(iMsgEnd);
        return true;
    }

    /*
     * Find the next complete message in the rawReadBuffer and process that
     * message. Remove that message from the rawReadBuffer so to save rooms.
     *
     * @return true if a message was processed, false if no complete message
     *         is available
     */
    private boolean parseNextMsg() throws BasicReaderException {

        int foundPos = -1;
        int iTmp;
        boolean done = false;

        if (0 == totalLength) {
            return false; // all data was processed
        }

        // This is read once, before any message is parsed.
        boolean bHasRequestBeenSent = responseBuffer.responseReady();

        // Look for the start of an event message in the raw data.
        // If none is found, the data is treated as a command response.
        byte[] msgStart = BRIConstants.EVENT_TAG;
        // The first byte of the tag is used as a cheap filter before the full compare.
        byte msgStartFirstByte = msgStart[0];

        BasicBRIReader.logger.logTrace("RP-parseNextMsg");
        if (m_iDataEndIndex >= m_iDataStartIndex) {
            // check the simple case where the data does not wrap
            for (int i = m_iDataStartIndex; i <= m_iDataEndIndex; i++) {
                if (rawReadBuffer[i] == msgStartFirstByte) {
                    iTmp = compare(msgStart, i);
                    if (iTmp != -1) {
                        foundPos = i;
                        break;
                    }
                }
            }
        } else {
            // the start position is larger than the end position of the raw data
            // it means the data starts from the start index and wraps around
            // and ends before the startIndex.
            for (int i = m_iDataStartIndex; i < readBufferSize; i++) {
                if (rawReadBuffer[i] == msgStartFirstByte) {
                    iTmp = compare(msgStart, i);
                    if (-1 != iTmp) {
                        foundPos = i;
                        break;
                    }
                }
            }

            if (-1 == foundPos) {
                for (int i = 0; i <= m_iDataEndIndex; i++) {
                    if (rawReadBuffer[i] == msgStartFirstByte) {
                        iTmp = compare(msgStart, i);
                        if (-1 != iTmp) {
                            foundPos = i;
                            break;
                        }
                    }
                }
            }
        }

        // An event found anywhere in the buffer is handled before any response text that precedes
        // it. A response is parsed only once no event start remains in the data.
        if (-1 != foundPos) {
            // we have found a event message start, find out its type and
            // process this message
            iTmp = foundPos;

            // Each keyword is checked as a prefix at the event start. An unrecognised event gets
            // EVT_UNKNOWN, which processEvent does not queue but still removes.
            if (compare(BRIConstants.EVT_TRIGGER_KEYWORD, iTmp)
                    != -1) {
                // will remove the event msg in processEvent call
                return processEvent(iTmp, BasicReaderEvent.EVT_TRIGGER);
            } else if (compare(BRIConstants.EVT_RADIO_KEYWORD, iTmp)
                    != -1) {
                // will remove the event msg in processEvent call
                return processEvent(iTmp, BasicReaderEvent.EVT_RADIO);
            } else if (compare(BRIConstants.EVT_DCE_KEYWORD, iTmp)
                    != -1) {
                // will remove the event msg in processEvent call
                return processEvent(iTmp, BasicReaderEvent.EVT_DCE);
            } else if (compare(BRIConstants.EVT_TAG_KEYWORD, iTmp)
                    != -1) {
                // will remove the event msg in processEvent call
                return processEvent(iTmp, BasicReaderEvent.EVT_TAG);
            } else {
                // unknown event type, will remove the event msg in processEvent call
                return processEvent(iTmp, BasicReaderEvent.EVT_UNKNOWN);
            }

        } else {
            // if not found, then it must be a response message
            done = processCommandResponse(bHasRequestBeenSent);
        }

        return done;
    }

    /**
     * This method tells the length of the data, which starts at index
     * iDataStart and ends at iDataEnd. It is not a simple buffer. It is a
     * circular buffer, so iDataEnd could be smaller than iDataStart.
     *
     * @param iDataStart
     *            The first index of this request. Index should be of the
     *            RawReadBuffer in this module only.
     * @param iDataEnd
     *            The last index of this request. Index should be of the
     *            RawReadBuffer in this module only.
     * @return The length of this data
     */
    private int getDataLength(int iDataStart, int iDataEnd) {
        int iLength = 0;
        if (0 == totalLength) {
            // check total valid raw data, if totalLength is zero, the m_iDataEnd
            // and m_iDataStart are invalid.
            return 0;
        }

        // Example of wrapped data: size 100 with indexes 90 to 5 gives (100 - 90) + 5 + 1 = 16. A
        // negative length becomes 0.
        if (m_iDataEndIndex >= m_iDataStartIndex) {
            // it is a simple case. The data ends after the start
            iLength = iDataEnd - iDataStart + 1;
        } else {
            if (iDataEnd >= iDataStart) {
                iLength = (iDataEnd - iDataStart) + 1;
            } else {
                // the data wraps around the buffer, two segmented length add up
                iLength = (readBufferSize - iDataStart) + iDataEnd + 1;
            }
        }

        if (iLength < 0) {
            iLength = 0;
        }
        return iLength;
    }

    /**
     * Ask that this module move the pointer forward iDataLength bytes from
     * iDataStart.
     *
     * @returns long The new index of the raw data buffer, or -1 if it goes
     *          beyond the valid data.
     */
    private int seek(int iDataStart, int iDataLength) {
        int iRet = -1;

        if (0 == totalLength) {
            // check total valid raw data for totalLength to be zero
            return -1;
        }

        if (m_iDataEndIndex >= m_iDataStartIndex) {
            // it is a simple case. The data ends after the start
            iRet = iDataStart + iDataLength;
            if (iRet > m_iDataEndIndex) {
                // the seek goes beyond the valid data. invalid
                iRet = -1;
            }
        } else {
            iRet = iDataStart + iDataLength;
            // For wrapped data, only a result that wraps is checked against the data end. A result
            // below readBufferSize is returned as is. Example: size 100 and end 5 give seek(98, 4)
            // = 2 and seek(98, 10) = -1.
            if (iRet >= readBufferSize) {
                // it will wrap around the buffer
                iRet = iRet - readBufferSize;
                if (iRet > m_iDataEndIndex) {
                    // the seek goes beyond the valid data. invalid
                    iRet = -1;
                }
            }
        }
        return iRet;
    }

    /**
     * Search the raw data buffer for characters in the delimiters buffer
     * starting at iDataStart. Search stops when the first matching or
     * non-matching char is found depending on the value of bMatchUntil (true
     * for matching search, false for non-matching). The search goes around
     * the buffer not beyond the valid data end position. If outLen is not
     * null, its first element is set to the distance from iDataStart to the
     * found position.
     *
     * @return Position where the char is found, or -1
     */
    private int searchChars(int iDataStart, byte[] delimiters,
            boolean bMatchUntil, int[] outLen) {

        int iRet = -1;
        int iSearchLen = 0;

        if (0 == totalLength) {
            // check total valid raw data for totalLength to be zero
            return -1;
        }

        if (m_iDataEndIndex > m_iDataStartIndex) {
            iRet = searchCharsNoWrap(iDataStart, m_iDataEndIndex, delimiters,
                    bMatchUntil);
            if (iRet != -1)
                iSearchLen = iRet - iDataStart;
        } else {
            iRet = searchCharsNoWrap(iDataStart, readBufferSize - 1, delimiters,
                    bMatchUntil);
            if (-1 == iRet) {
                iRet = searchCharsNoWrap(0, m_iDataEndIndex, delimiters,
                        bMatchUntil);
                iSearchLen = (readBufferSize - iDataStart) + iRet;
            } else {
                iSearchLen = iRet - iDataStart;
            }
        }

        if (null != outLen) {
            if (outLen.length > 0) {
                outLen[0] = iSearchLen;
            }
        }
        return iRet;

    }

    /**
     * This function takes a start and an end position, both inclusives, to
     * search for the first different char or the first matching char to the
     * given delimiters passed in. If the end position is smaller than the
     * start position, no search is performed. A found result is its position
     * in the raw data buffer, otherwise -1 is returned.
     */
    private int searchCharsNoWrap(int iStart, int iEnd, byte[] delimiters,
            boolean bMatch) {
        int iRet = -1;
        int i, j;

        boolean done = false; // match done indicator

        if (!bMatch) {
            // scan mode is search for nonmatching char
            for (i = iStart; i <= iEnd; i++) {
                j = 0;
                while (j < delimiters.length) {
                    if (rawReadBuffer[i] == delimiters[j])
                        break;
                    j++;
                }
                if (j == delimiters.length) {
                    iRet = i;
                    break;
                }
            }
            return iRet;
        } else {
            // match mode is search for a char that matches any delim
            // search until the first matched char is found. Position of that
            // position is returned.
            for (i = iStart; !done && (i <= iEnd); i++) {
                for (j = 0; j < delimiters.length; j++) {
                    if (rawReadBuffer[i] == delimiters[j]) {
                        done = true;
                        iRet = i;
                        break;
                    }
                }
            }
        }
        return iRet;
    }

    /**
     * Copies iDataLength bytes from the current data buffer starting at
     * iDataStart.
     *
     * @returns The number of characters copied.
     */
    private int copyData(byte[] pcData, int iDataStart, int iDataLength)
            throws BasicReaderException {
        int iRet = iDataLength;

        // This throws -50 whenever more is requested than the destination holds, even if fewer
        // bytes are available.
        if (iDataLength > pcData.length) {
            // destination too small
            throw new BasicReaderException(-50);
        }

        if (0 == totalLength) {
            // check total valid raw data for totalLength to be zero, which
            // is false when m_iDataStart and m_iDataEnd are invalid.
            return 0;
        }

        if (m_iDataEndIndex >= m_iDataStartIndex) {
            // it is a simple case. The data ends after the start
            if ((iDataStart + iDataLength) > (m_iDataEndIndex + 1)) {
                // This request is going beyond the valid data
                iRet = m_iDataEndIndex - iDataStart + 1;
            }
            System.arraycopy(rawReadBuffer, iDataStart, pcData, 0, iRet);
        } else {
            if (iDataStart >= m_iDataStartIndex) {
                // this request is within the last segment
                if ((iDataStart + iDataLength) > (readBufferSize)) {
                    // the request goes beyond the boundary of the buffer
                    int iLen = readBufferSize - iDataStart;
                    System.arraycopy(rawReadBuffer, iDataStart, pcData, 0, iLen);

                    // we now need to copy at the first segment starting from position 0
                    iLen = iDataLength - iLen;
                    // The head-segment part is clamped to the end index + 1 bytes.
                    if (iLen > m_iDataEndIndex + 1) {
                        iLen = m_iDataEndIndex + 1;
                        iRet = (readBufferSize - iDataStart) + iLen;
                    }
                    System.arraycopy(rawReadBuffer, 0, pcData, readBufferSize
                            - iDataStart, iLen);
                } else {
                    System.arraycopy(rawReadBuffer, iDataStart, pcData, 0, iRet);
                }
            } else {
                // the request is within the first segment
                if ((iDataStart + iDataLength) > (m_iDataEndIndex + 1)) {
                    // This request is going beyond the valid data
                    iRet = m_iDataEndIndex - iDataStart + 1;
                }
                System.arraycopy(rawReadBuffer, iDataStart, pcData, 0, iRet);
            }
        }
        return iRet;
    }

    /**
     * Checks that the proposed position is within the buffer provided.
     *
     * @return true if the pos is within the start and end position
     */
    private boolean isInRange(int iPos, int iEndPos) {
        if (0 == totalLength) {
            // check total valid raw data for totalLength to be zero, which
            // is false when m_iDataStart and m_iDataEnd are invalid.
            return false;
        }

        // When iEndPos is at or after the data start, only the upper bound is checked. Otherwise
        // iPos counts as in range if it is in the tail segment or at or before iEndPos.
        if (iEndPos >= m_iDataStartIndex) {
            return (iPos <= iEndPos);
        } else {
            return (iPos >= m_iDataStartIndex || iPos <= iEndPos);
        }
    }

}
