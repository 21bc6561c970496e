/*
 * Finds token-level differences between two inputs. It runs DiffUtils on tokens with whitespace
 * removed, then cuts any delta that spans split points reported by an InputFileWithIgnoredTokens
 * into smaller deltas. It then moves every chunk position from the whitespace-free token index to
 * the index in the token list that keeps the original whitespace. The split must come before the
 * remap because split points are compared against positions in the whitespace-free coordinates.
 * The result, a DeltaClosure, holds the deltas, both whitespace-kept token lists and the
 * whitespace-free token counts.
 */
package com.dortevan.deltatext.diffutils.differencing;

import com.dortevan.deltatext.diffutils.input.InputFile;
import com.dortevan.deltatext.diffutils.input.InputFileWithIgnoredTokens;
import com.dortevan.deltatext.diffutils.wrapper.DeltaClosure;

import difflib.ChangeDelta;
import difflib.Chunk;
import difflib.DeleteDelta;
import difflib.Delta;
import difflib.DiffUtils;
import difflib.InsertDelta;
import difflib.Patch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DiffUtilsDifferencerImpl implements DiffUtilsDifferencer {

    private static final Logger LOG = Logger.getLogger(DiffUtilsDifferencerImpl.class);

    @Override
    public DeltaClosure differenceDiffUtils(final InputFile source, final InputFile target) {
        LOG.debug("before the start of the comparsion of the diffutils"+ (new Date()).toString());

        final List<String> sourceTokens = source.tokenizeWithNoWhitespace();
        final List<String> targetTokens = target.tokenizeWithNoWhitespace();
        // Diffing the whitespace-free tokens means that whitespace-only changes produce no delta.
        final Patch patch = DiffUtils.diff(sourceTokens, targetTokens);
        LOG.debug("after the start of the comparsion of the diffutils"+ (new Date()).toString());
        final List<Delta> deltas = patch.getDeltas();
        // These lists are passed to DeltaClosure, and their sizes are the fallback position for
        // chunk positions past the end of a mapping.
        final List<String> originalSourceTokens = source.tokenizeWithOriginalWhitespace();
        final List<String> originalTargetTokens = target.tokenizeWithOriginalWhitespace();

        // loop over deltas, looking for ignored annotated tokens.
        final List<Delta> adjustedDeltas = splitDeltasByIgnoredTokens(deltas, source, target);

        // modify indexes to line up against tokens WITH whitespace
        mapDeltasToTokensWithWhitespace(adjustedDeltas, source, originalSourceTokens.size(), target, originalTargetTokens.size());

        return new DeltaClosure(adjustedDeltas, originalSourceTokens, originalTargetTokens, sourceTokens.size(), targetTokens.size());
    }

    private List<Delta> splitDeltasByIgnoredTokens(final List<Delta> deltas, final InputFile source, final InputFile target) {
        final List<Delta> result = new ArrayList<Delta>();
        // Split points are searched with Arrays.binarySearch, so each array must be sorted
        // ascending; inputs without ignored tokens give an empty array and their deltas stay
        // whole.
        final int[] sourceSplitPoints = getDiffSplitPoints(source);
        final int[] targetSplitPoints = getDiffSplitPoints(target);
        for (Delta delta : deltas) {
            final int[] ignoredInSource = splitPointsWithinChunk(delta.getOriginal(), sourceSplitPoints);
            final int[] ignoredInTarget = splitPointsWithinChunk(delta.getRevised(), targetSplitPoints);
            if (ignoredInSource.length == 0 && ignoredInTarget.length == 0) {
                // the deltas are added as is
                result.add(delta);
            } else {
                // the delta is split into smaller pieces
                result.addAll(recompiledDeltas(delta, ignoredInSource, ignoredInTarget));
            }
        }
        return result;
    }

    private static final int[] EMPTY_ARRAY = new int[0];

    private int[] getDiffSplitPoints(final InputFile resource) {
        return (resource instanceof InputFileWithIgnoredTokens)
                ? ((InputFileWithIgnoredTokens)resource).getDiffSplitPoints()
                : EMPTY_ARRAY;
    }

    /**
     * Returns the split points that lie strictly inside the chunk, from position+1 to
     * position+size-1; a point at the chunk's own start would only give an empty first piece. For
     * example, a chunk at 10 with 5 lines and points {3,12,14,20}: searching 11 gives -2
     * (insertion point 1) and searching 14 gives 2, so the range is indexes 1 to 3 exclusive,
     * which is {12,14}.
     */
    static int[] splitPointsWithinChunk(final Chunk chunk, final int[] splitPoints) {
        int[] result = EMPTY_ARRAY;
        if (chunk.size() > 1) {
            final int chunkStartPos = chunk.getPosition() + 1;
            final int chunkEndPos = chunk.getPosition() + chunk.size() - 1;
            // find starting and ending ignored tokens
            final int startingTokenIgnoredPos = Arrays.binarySearch(splitPoints, chunkStartPos);
            final int endingTokenIgnoredPos = Arrays.binarySearch(splitPoints, chunkEndPos);
            // When neither end is found and both share an insertion point, no point lies between
            // them; otherwise at least one point does.
            if (startingTokenIgnoredPos >= 0 || startingTokenIgnoredPos != endingTokenIgnoredPos) {
                // annotated tokens should split this delta...
                final int searchRangeStart = startingTokenIgnoredPos >= 0 ? startingTokenIgnoredPos : -startingTokenIgnoredPos - 1;
                // Exclusive end index: one past a found point, or else the insertion point.
                final int searchRangeEnd = endingTokenIgnoredPos >= 0 ? (endingTokenIgnoredPos + 1) : (-endingTokenIgnoredPos - 1);
                result = new int[searchRangeEnd-searchRangeStart];
                System.arraycopy(splitPoints, searchRangeStart, result, 0, searchRangeEnd-searchRangeStart);
            }
        }
        return result;
    }

    /**
     * Cuts the lines at each absolute split point, so each split point starts a new piece and
     * splitPoints.length+1 chunks come out. A chunk at 10 with 5 lines and points {12,14} gives
     * (10, 2 lines), (12, 2 lines) and (14, 1 line). The points must be ascending and inside the
     * chunk, or subList throws.
     */
    static List<Chunk> splitChunk(final Chunk chunk, final int[] splitPoints) {
        final List<Chunk> result = new ArrayList<Chunk>(splitPoints.length + 1);
        int currentOffset = 0;
        // loop over split points and create a chunk for each piece
        for (int splitPoint : splitPoints) {
            int newPosition = chunk.getPosition() + currentOffset;
            int newOffset = splitPoint - chunk.getPosition();
            List<?> lineSublist = chunk.getLines().subList(currentOffset, newOffset);
            result.add(new Chunk(newPosition, lineSublist));
            currentOffset = newOffset;
        }
        // remaining piece is last chunk
        List<?> chunkTail = chunk.getLines().subList(currentOffset, chunk.getLines().size());
        result.add(new Chunk(chunk.getPosition() + currentOffset, chunkTail));
        return result;
    }

    /**
     * INSERT and DELETE deltas split only their non-empty side, and each piece keeps the untouched
     * other chunk. CHANGE pairs the pieces by index. For example, 3 source pieces and 1 target
     * piece give one ChangeDelta and then 2 DeleteDeltas.
     */
    static List<Delta> recompiledDeltas(final Delta delta, final int[] ignoredInSource, final int[] ignoredInTarget) {
        // Splits up delta into delta for each contiguous set of lines
        // (seperated by annotation tokens)
        List<Delta> splitDeltas = new ArrayList<Delta>();
        switch (delta.getType()) {
            // inserted fragments
            case INSERT:
                List<Chunk> relevantInsertions = splitChunk(delta.getRevised(), ignoredInTarget);
                for (Chunk chunk : relevantInsertions) {
                    splitDeltas.add(new InsertDelta(delta.getOriginal(), chunk));
                }
                break;
            //deleted fragments
            case DELETE:
                List<Chunk> relevantDeletions = splitChunk(delta.getOriginal(), ignoredInSource);
                for (Chunk chunk : relevantDeletions) {
                    splitDeltas.add(new DeleteDelta(chunk, delta.getRevised()));
                }
                break;
            case CHANGE:
                final List<Chunk> relevantInSource = splitChunk(delta.getOriginal(), ignoredInSource);
                final List<Chunk> relevantInTarget = splitChunk(delta.getRevised(), ignoredInTarget);
                int i = 0;
                int endPosInSource = delta.getOriginal().getPosition();
                int endPosInTarget = delta.getRevised().getPosition();
                // loop over chunks in parallel
                // splitChunk guarentees that each annotated offset will be in its own chunks
                for (; i < relevantInSource.size() && i < relevantInTarget.size(); i++) {
                    final Chunk src = relevantInSource.get(i);
                    final Chunk trg = relevantInTarget.get(i);
                    splitDeltas.add(new ChangeDelta(src, trg));
                    // keep track of ending position to make an accurate empty chunk if one list is longer than the other
                    endPosInSource = src.getPosition() + src.size();
                    endPosInTarget = trg.getPosition() + trg.size();
                }
                // remaining source chunks have no target counterpart (target is empty)
                if (i < relevantInSource.size()) {
                    // An empty target chunk placed right after the last paired target piece, so
                    // each extra deletion points to where the target text would be.
                    final Chunk nothingMoreInTarget = new Chunk(endPosInTarget, Collections.<String>emptyList());
                    for (int j=i; j < relevantInSource.size(); j++) {
                        splitDeltas.add(new DeleteDelta(relevantInSource.get(j), nothingMoreInTarget));
                    }
                }
                // remaining target chunks have no source counterpart (source is empty)
                else if (i < relevantInTarget.size()) {
                    final Chunk nothingMoreInSource = new Chunk(endPosInSource, Collections.<String>emptyList());
                    for (int j=i; j < relevantInTarget.size(); j++) {
                        splitDeltas.add(new InsertDelta(nothingMoreInSource, relevantInTarget.get(j)));
                    }
                }
                break;
            // Any other delta type yields an empty list, so that delta is dropped from the result.
            default:
                break;
        }
        return splitDeltas;
    }

    /**
     * Mutates each delta in place by replacing both chunks with new ones at the mapped position.
     * The lines stay the whitespace-free tokens; only the positions change.
     */
    private void mapDeltasToTokensWithWhitespace(final List<Delta> deltas, InputFile source, int sourceTokenLimit, InputFile target, int targetTokenLimit) {
        // convert space normatilzed token position into original token position
        final int[] sourceMapping = source.getComparedToDisplayedTokenMapping();
        final int[] targetMapping = target.getComparedToDisplayedTokenMapping();
        for (Delta delta : deltas) {
            Chunk originalChunk = delta.getOriginal();
            int mappedPosition = getMapping(originalChunk.getPosition(), sourceMapping, sourceTokenLimit);
            delta.setOriginal(new Chunk(mappedPosition, originalChunk.getLines()));
            Chunk revisedChunk = delta.getRevised();
            mappedPosition = getMapping(revisedChunk.getPosition(), targetMapping, targetTokenLimit);
            delta.setRevised(new Chunk(mappedPosition, revisedChunk.getLines()));
        }
    }

    /**
     * A position at or past the mapping's end, such as an insertion after the last token, maps to
     * the whitespace-kept token count. With a mapping of length 4 and a limit of 7, position 4
     * maps to 7.
     */
    private static int getMapping(final int position, final int[] mapping, final int limit) {
        return position < mapping.length ? mapping[position] : limit;
    }
}
