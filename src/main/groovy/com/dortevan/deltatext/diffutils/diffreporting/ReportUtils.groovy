/*
 * Turns a diff result held by a DeltaClosure into an ordered list of report chunks, and also
 * scores how similar the two sides are and renders HTML into PDF bytes. buildChunks walks the
 * deltas with one cursor into the source tokens and one into the target tokens, emitting an equal
 * chunk for each gap and numbered delete or insert chunks for each delta. It then drops
 * whitespace-only chunks, trims whitespace at both outer ends and passes the change chunks to
 * linkChangeChunks. getPercentMatch counts delta sizes against the compared token counts.
 */
package com.dortevan.deltatext.diffutils.diffreporting

import com.lowagie.text.DocumentException
import com.dortevan.deltatext.diffutils.diffreporting.chunks.ChangeChunk
import com.dortevan.deltatext.diffutils.diffreporting.chunks.DeleteChunk
import com.dortevan.deltatext.diffutils.diffreporting.chunks.EqualChunk
import com.dortevan.deltatext.diffutils.diffreporting.chunks.InsertChunk
import com.dortevan.deltatext.diffutils.diffreporting.chunks.ReportChunk
import com.dortevan.deltatext.diffutils.diffreporting.chunks.Tokens
import com.dortevan.deltatext.diffutils.wrapper.DeltaClosure

import difflib.Chunk
import difflib.Delta

import org.xhtmlrenderer.pdf.ITextRenderer

class ReportUtils {
    
    // true for text that contains at least one non-whitespace character
    private static final Closure NON_WHITESPACE = {it =~ /\S/}

    static List<ReportChunk> buildChunks(DeltaClosure deltaClosure) {
        List<ReportChunk> chunks = []
        List sourceTokens = deltaClosure.aTokens
        List targetTokens = deltaClosure.bTokens
        List currentSourceTokens = []
        List currentTargetTokens = []
        Integer currentPositionInSource = 0
        Integer currentPositionInTarget = 0
        Integer changeCount = 0
        // Deltas are taken in list order and used as indices in the token lists, so positions must
        // ascend without overlap; otherwise subList throws because a from index would exceed a to
        // index.
        deltaClosure.deltas.each() {delta ->
            Chunk sourceChunk = delta.original
            int sourceChunkPosition = sourceChunk.position
            int sourceChunkSize = mapToTokensWithSpacesSize(sourceChunk.size())
            Chunk targetChunk = delta.revised
            int targetChunkPosition = targetChunk.position
            int targetChunkSize = mapToTokensWithSpacesSize(targetChunk.size())
            currentSourceTokens = sourceTokens.subList(currentPositionInSource, sourceChunkPosition)
            currentTargetTokens = targetTokens.subList(currentPositionInTarget, targetChunkPosition)
            // This is added even when the gap is empty, such as a delta at the cursor, and the
            // filter below drops it.
            chunks << new EqualChunk(currentSourceTokens, currentTargetTokens)
            switch(delta.type) {
                case Delta.TYPE.DELETE:
                    currentSourceTokens = sourceTokens.subList(sourceChunkPosition,
                        sourceChunkPosition + sourceChunkSize)
                    changeCount++
                    chunks << new DeleteChunk(currentSourceTokens, changeCount)
                    break
                case Delta.TYPE.INSERT:
                    currentSourceTokens = targetTokens.subList(targetChunkPosition,
                        targetChunkPosition + targetChunkSize)
                    changeCount++
                    chunks << new InsertChunk(currentSourceTokens, changeCount)
                    break
                // A change yields a delete followed by an insert with consecutive numbers, so a
                // first delta of this type gets 1 and 2.
                case Delta.TYPE.CHANGE:
                    currentSourceTokens = sourceTokens.subList(sourceChunkPosition,
                        sourceChunkPosition + sourceChunkSize)
                    changeCount++
                    chunks << new DeleteChunk(currentSourceTokens, changeCount)
                    currentTargetTokens = targetTokens.subList(targetChunkPosition,
                        targetChunkPosition + targetChunkSize)
                    changeCount++
                    chunks << new InsertChunk(currentTargetTokens, changeCount)
                    break
            }
            // Moving past the delta lets the next equal chunk start after it; when a chunk is
            // empty its mapped size is 0, so that cursor stays at the delta position.
            currentPositionInSource = sourceChunkPosition + sourceChunkSize
            currentPositionInTarget = targetChunkPosition + targetChunkSize
        }
        // The tail after the last delta becomes a final equal chunk, and it covers everything when
        // there are no deltas.
        currentSourceTokens = sourceTokens.subList(currentPositionInSource, sourceTokens.size())
        currentTargetTokens = targetTokens.subList(currentPositionInTarget, targetTokens.size())
        chunks << new EqualChunk(currentSourceTokens, currentTargetTokens)
        // This keeps a chunk only if its source and target tokens joined together contain a
        // non-whitespace character, which removes empty gaps and whitespace-only runs.
        chunks = chunks.findAll { NON_WHITESPACE.call((it.sourceTokens.tokens + it.targetTokens.tokens).join(''))}

        // remove leading and trailing whitespace
        removeLeadingAndTrailingWhitespaces(chunks)
        // then link the change chunks
        linkChangeChunks(chunks)
        chunks
    }

    //remove whitespaces in the beginning of the first chunk and at the end of the last chunk
    private static void removeLeadingAndTrailingWhitespaces(List<ReportChunk> chunks) {
        // An empty list is left alone, and with a single chunk both trims apply to that chunk.
        if (chunks) {
            removeLeadingWhitespaces(chunks.first().sourceTokens)
            removeLeadingWhitespaces(chunks.first().targetTokens)
            removeTrailingWhitespaces(chunks.last().sourceTokens)
            removeTrailingWhitespaces(chunks.last().targetTokens)
        }
    }

    private static void removeLeadingWhitespaces(Tokens tokens) {
        def tokenList = tokens.tokens
        // findIndexOf applies the closure to each token and returns the first index whose token
        // has visible text.
        def leadingWhitespaceIndex = tokenList.findIndexOf(NON_WHITESPACE)
        // the start of trimmed token should be the max of 'leadingWhitespaceIndex' or zero
        /* if all the tokens are whitespace, leadingWhitespaceIndex is -1 and the tokens are kept from index 0 */
        tokens.tokens = tokenList.subList(Math.max(leadingWhitespaceIndex, 0), tokenList.size())
    }

    private static void removeTrailingWhitespaces(Tokens tokens) {
        def tokenList = tokens.tokens
        // For tokens a, b, space the last visible index is 1 and subList(0, 2) keeps a, b; all
        // whitespace gives -1, which yields an empty list.
        def trailingWhitespaceIndex = tokenList.findLastIndexOf(NON_WHITESPACE)
        // since the end of the trimmed token range is exclusive, add 1
        tokens.tokens = tokenList.subList(0, trailingWhitespaceIndex + 1)
    }

    // link together all the change chunks
    private static void linkChangeChunks(List<ReportChunk> chunks) {
        // Only chunks that are ChangeChunk instances are collected, in their order in the report.
        def changeChunks = chunks.findAll { it instanceof ChangeChunk }
        if (changeChunks) {
            (0..(changeChunks.size() - 1)).each {i ->
                changeChunks[i].nextChange = changeChunks[i + 1]
            }
        }
    }

    static byte[] convertHtmlToPDF(String htmlString) throws DocumentException, IOException {
        // The PDF is built fully in memory and returned as a byte array.
        def pdfStream = new ByteArrayOutputStream()
        ITextRenderer renderer = new ITextRenderer()
        // The renderer calls must run in this order: the document is set, layout is computed, and
        // only then is the PDF written to the stream.
        renderer.setDocumentFromString(htmlString)
        renderer.layout()
        renderer.createPDF(pdfStream)
        pdfStream.toByteArray()
    }

    /**
     * maps a size in the list of token with spaces, that is a single token surrounded by spaces 
     * to a size in the token list:
     * - 0 is mapped to 0
     * - 1 is mapped to 1
     * - 2 is mapped to 3
     * - 3 is mapped to 5
     * - ...
     * @param size a size in a token sublist (without space)
     * @return the same size in the corresponding token sublist with spaces
     */
    private static int mapToTokensWithSpacesSize(int size) {
        // Between n tokens lie n - 1 spacer entries, giving 2n - 1 entries in all.
        size == 0 ? 0 : size * 2 - 1
    }
    
    static double getPercentMatch(DeltaClosure deltaClosure) {
        long deleteCharCount = 0
        long insertCharCount = 0
        long changeCharCount = 0
        List<Delta> deltas = deltaClosure.getDeltas()
        // The denominator uses these compared token counts, and the delta sizes below are raw, not
        // mapped to the spaced token list.
        long sizeA = deltaClosure.getaComparedTokenCount()
        long sizeB = deltaClosure.getbComparedTokenCount()

        for (Delta delta : deltas) {
            switch (delta.getType()) {
                case Delta.TYPE.INSERT:
                    insertCharCount += delta.getRevised().size()
                    break
                case Delta.TYPE.DELETE:
                    deleteCharCount += delta.getOriginal().size()
                    break
                // Both sides of a change count, so original 2 and revised 3 add 5.
                case Delta.TYPE.CHANGE:
                    changeCharCount += delta.getOriginal().size()
                    changeCharCount += delta.getRevised().size()
                    break
            }
        }
        // Two sides without compared tokens have no difference.
        double percent = 0
        // This guard avoids division by zero; with sizes 10 and 11 and 5 changed, percent is 5 /
        // 21 * 100, about 23.8.
        if (sizeA > 0 || sizeB > 0) {
            percent = ((double) changeCharCount + deleteCharCount + insertCharCount) / (sizeA + sizeB) * 100.0
        }

        // For that example the match returned is about 76.2.
        return 100 - percent
    }
}
