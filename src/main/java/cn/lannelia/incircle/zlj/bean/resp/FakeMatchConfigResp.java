/*
 * Turns a match schedule of two parallel lists, meet and top_pick, into sorted list positions
 * where matches are placed. Each entry in a list gives pollCount, cycleCount and matchCount.
 * buildDefaultConfig parses an embedded JSON schedule, runs the position builders and the query
 * methods, and stores the results as a FakeMatchConfig under the Hawk key "O_FAKE_MATCH_CONFIG".
 * Entries whose pollCount is not -1 are expanded once into fixed positions. The first entry with
 * pollCount -1 supplies the cycle length and per-cycle count that the static buildMore* methods
 * read back from Hawk. Those methods need a config already stored under that key, because Hawk.get
 * falls back to null and the first getter call would then throw.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import cn.lannelia.incircle.zlj.bean.FakeMatchConfig;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FakeMatchConfigResp {

    /**
     * Meet entries in schedule order; each entry's first slot follows the sum of
     * cycleCount*pollCount over all earlier entries.
     */
    private List<Meet> meet;
    /**
     * Top-pick entries, filled from the JSON key top_pick and laid out exactly like meet.
     */
    @SerializedName("top_pick")
    private List<TopPick> topPick;

    /**
     * True as soon as any meet entry carries pollCount -1, the marker the builders skip; throws
     * NullPointerException if meet was never set.
     */
    public boolean meetHasUnlimitedMatch() {
        for (Meet meet1 : meet) {
            if (meet1.pollCount==-1) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same test over topPick, with the same NullPointerException when the list is unset.
     */
    public boolean topPicksHasUnlimitedMatch() {
        for (TopPick meet1 : topPick) {
            if (meet1.pollCount==-1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cycle length of the first meet entry marked -1, or 0 when none is marked; the default
     * schedule gives 20.
     */
    public int meetUnlimitedMatchCycle() {
        for (Meet meet2 : meet) {
            if (meet2.pollCount == -1) {
                return meet2.getCycleCount();
            }
        }
        return 0;
    }
    /**
     * Cycle length of the first top-pick entry marked -1, or 0 when none is marked.
     */
    public int topPicksUnlimitedMatchCycle() {
        for (TopPick meet2 : topPick) {
            if (meet2.pollCount==-1) {
                return meet2.getCycleCount();
            }
        }
        return 0;
    }
    /**
     * matchCount of the first meet entry marked -1, or 0. buildDefaultConfig calls this after
     * buildMeetMatchPosition, so the value has already been clamped to that entry's cycleCount.
     */
    public int meetUnlimitedMatchedCount() {
        for (Meet meet2 : meet) {
            if (meet2.pollCount == -1) {
                return meet2.getMatchCount();
            }
        }
        return 0;
    }

    /**
     * Top-pick counterpart; it is also read after clamping when called from buildDefaultConfig.
     */
    public int topPicksUnlimitedMatchedCount() {
        for (TopPick meet2 : topPick) {
            if (meet2.pollCount==-1) {
                return meet2.getMatchCount();
            }
        }
        return 0;
    }

    /**
     * The position builders run before the unlimited-count getters because they clamp every
     * matchCount to its cycleCount in place, so the stored counts are the clamped ones.
     */
    public static void buildDefaultConfig() {
        // Both lists hold four finite entries with cycles 4, 6, 12 and 20 and one match each, then
        // a -1 entry with cycle 20 and one match.
        FakeMatchConfigResp configResp = new Gson().fromJson("{\"meet\":[{\"pollCount\":1,\"cycleCount\":4,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":6,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":12,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":20,\"matchCount\":1},{\"pollCount\":-1,\"cycleCount\":20,\"matchCount\":1}],\"top_pick\":[{\"pollCount\":1,\"cycleCount\":4,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":6,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":12,\"matchCount\":1},{\"pollCount\":1,\"cycleCount\":20,\"matchCount\":1},{\"pollCount\":-1,\"cycleCount\":20,\"matchCount\":1}]}", FakeMatchConfigResp.class);
        List<Integer> meetMatchPosition = configResp.buildMeetMatchPosition();
        List<Integer> topPicksMatchPosition = configResp.buildTopPicksMatchPosition();
        boolean meetHasUnlimitedMatched = configResp.meetHasUnlimitedMatch();
        boolean topPicksHasUnlimitedMatched = configResp.topPicksHasUnlimitedMatch();
        int meetUnlimitedCycle = configResp.meetUnlimitedMatchCycle();
        int topPicksUnlimitedCycle = configResp.topPicksUnlimitedMatchCycle();
        int meetUnlimitedMatchedCount = configResp.meetUnlimitedMatchedCount();
        int topPicksUnlimitedMatchedCount = configResp.topPicksUnlimitedMatchedCount();
        // Replaces any earlier config under this key; buildMoreMeetMatchPosition and
        // buildMoreTopPicksMatchPosition read it back from here.
        Hawk.put("O_FAKE_MATCH_CONFIG", new FakeMatchConfig(
                meetMatchPosition,
                topPicksMatchPosition,
                meetHasUnlimitedMatched,
                topPicksHasUnlimitedMatched,
                meetUnlimitedCycle,
                topPicksUnlimitedCycle,
                meetUnlimitedMatchedCount,
                topPicksUnlimitedMatchedCount
        ));
    }

    /**
     * Generates 20 more cycles of meet positions past startPosition. Cycle i spans
     * startPosition+i*cycleCount+1 through startPosition+(i+1)*cycleCount, and matchCount distinct
     * values are drawn from each cycle. Example with cycle 20, count 1 and start 43: one value in
     * 44..63, one in 64..83, and so on up to 424..443, giving 20 values in total.
     */
    public static List<Integer> buildMoreMeetMatchPosition(int startPosition) {

        FakeMatchConfig meetMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
        List<Integer> ints = new ArrayList<>();
        Random r = new Random();
        int matchCount = meetMatchConfig.getMeetUnlimitedMatchedCount();
        int cycleCount = meetMatchConfig.getMeetUnlimitedCycle();;
        // A cycle has only cycleCount distinct slots, so clamping keeps the redraw loop finite.
        // With no -1 entry both values are 0, matchCount stays 0 and the result is empty.
        if (matchCount > cycleCount) {
            matchCount = cycleCount;
        }
        // Always 20 cycles per call, so the list holds 20*matchCount entries.
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < matchCount; j++) {
                int indexPosition;
                // Redraws until the slot is free. Cycles never overlap, so only draws within the
                // same cycle can collide.
                do {
                    int maxSize = cycleCount;
                    int randNum = r.nextInt(maxSize) + 1;
                    indexPosition = randNum + startPosition + (i*cycleCount);
                } while (ints.contains(indexPosition));
                ints.add(indexPosition);
            }
        }
        // Draws within a cycle arrive in random order, so the list is sorted ascending before it
        // is returned.
        Collections.sort(ints);
        return ints;

    }

    /**
     * Same procedure as buildMoreMeetMatchPosition, but it uses the stored top-pick cycle and
     * count.
     */
    public static List<Integer> buildMoreTopPicksMatchPosition(int startPosition) {

        FakeMatchConfig topPicksMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
        List<Integer> ints = new ArrayList<>();
        Random r = new Random();
        int matchCount = topPicksMatchConfig.getTopPicksUnlimitedMatchedCount();
        int cycleCount = topPicksMatchConfig.getTopPicksUnlimitedCycle();;
        // Clamps so each cycle can still yield matchCount distinct slots; a missing -1 entry gives
        // 0 and an empty list.
        if (matchCount > cycleCount) {
            matchCount = cycleCount;
        }
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < matchCount; j++) {
                int indexPosition;
                do {
                    int maxSize = cycleCount;
                    int randNum = r.nextInt(maxSize) + 1;
                    indexPosition = randNum + startPosition + (i*cycleCount);
                } while (ints.contains(indexPosition));
                ints.add(indexPosition);
            }
        }
        Collections.sort(ints);
        return ints;

    }


    /**
     * Expands each finite top-pick entry into pollCount consecutive blocks of cycleCount slots and
     * picks matchCount distinct positions per block. It then overwrites the last position with the
     * total slot count. With the defaults the blocks are 1..4, 5..10, 11..22 and 23..42; one pick
     * is made from each, and the last pick becomes 42.
     */
    public List<Integer> buildTopPicksMatchPosition() {
        List<Integer> positions = new ArrayList<>();
        // Mutates the entries themselves, so getMultiRandomInt is never asked for more values than
        // a block holds.
        for (TopPick topPick : this.topPick) {
            if (topPick.getMatchCount() > topPick.getCycleCount()) {
                topPick.setMatchCount(topPick.getCycleCount());
            }
        }
        int allCycleCount = 0;
        for (int i = 0; i < this.topPick.size(); i++) {
            TopPick topPickConfig = this.topPick.get(i);
            if (topPickConfig.getPollCount() != -1) {
                int matchCount = topPickConfig.getMatchCount();
                int cycleCount = topPickConfig.getCycleCount();
                int pollCount = topPickConfig.getPollCount();
                for (int j = 0; j < pollCount; j++) {
                    // Offset of this entry's first block, recomputed on every poll. For the
                    // default entry at index 2 it is 4+6=10.
                    int startPosition = 0;
                    List<TopPick> preList = this.topPick.subList(0, i);
                    for (TopPick topPick : preList) {
                        startPosition += topPick.getCycleCount() * topPick.getPollCount();
                    }
                    // Poll j begins cycleCount*j past the entry's offset, so the polls of one
                    // entry tile without gaps.
                    List<Integer> poll = getMultiRandomInt(cycleCount, matchCount, startPosition + topPickConfig.getCycleCount() * j);
                    positions.addAll(poll);
                }
                // Running total of finite slots; with the defaults it reaches 4+6+12+20=42.
                allCycleCount += topPickConfig.getPollCount() * topPickConfig.getCycleCount();
            }
        }

        // The guard avoids set(-1) on an empty list. When -1 entries come last, allCycleCount
        // equals the end of the final block, so the replaced last value still keeps the list
        // ascending.
        if (!positions.isEmpty()) {
            positions.set(positions.size()-1, allCycleCount);
        }
        return positions;
    }

    /**
     * Meet counterpart of buildTopPicksMatchPosition, with identical block layout, clamping and
     * last-position overwrite; the defaults again end in 42.
     */
    public List<Integer> buildMeetMatchPosition() {
        List<Integer> positions = new ArrayList<>();
        for (Meet meet : this.meet) {
            if (meet.getMatchCount() > meet.getCycleCount()) {
                meet.setMatchCount(meet.getCycleCount());
            }
        }
        int allCycleCount = 0;
        for (int i = 0; i < this.meet.size(); i++) {
            Meet meetConfig = this.meet.get(i);
            if (meetConfig.getPollCount() != -1) {
                int matchCount = meetConfig.getMatchCount();
                int cycleCount = meetConfig.getCycleCount();
                int pollCount = meetConfig.getPollCount();
                for (int j = 0; j < pollCount; j++) {
                    int startPosition = 0;
                    List<Meet> preList = this.meet.subList(0, i);
                    for (Meet meet : preList) {
                        startPosition += meet.getCycleCount() * meet.getPollCount();
                    }
                    List<Integer> poll = getMultiRandomInt(cycleCount, matchCount, startPosition + meetConfig.getCycleCount() * j);
                    positions.addAll(poll);
                }
                allCycleCount += meetConfig.getPollCount() * meetConfig.getCycleCount();
            }
        }

        if (!positions.isEmpty()) {
            positions.set(positions.size()-1, allCycleCount);
        }
        return positions;
    }

    /**
     * Draws randomCount distinct values from startPosition+1 through startPosition+maxSize by
     * removing each pick from a pool, then sorts them. Example: maxSize 6, randomCount 1, start 4
     * yields one of 5..10. If randomCount exceeds maxSize the pool empties and nextInt(0) throws
     * IllegalArgumentException, which is why the callers clamp first.
     */
    public List<Integer> getMultiRandomInt(int maxSize, int randomCount, int startPosition) {

        Random random = new Random();

        List<Integer> list = new ArrayList<Integer>();//用于保存最终随机结果
        List<Integer> rendomList = new ArrayList<Integer>();//将原始结果放入list集合

        for (int i = 0; i < maxSize; i++) {
            rendomList.add(startPosition + (i + 1));
        }

        while (list.size() != randomCount) {//集合放满随机结果时退出循环
            // remove(int) below deletes by index, so no value can be drawn twice.
            int index = random.nextInt(rendomList.size());
            int inum = (int) (rendomList.get(index));

            list.add(inum);//向新的集合添加切割好的放满新集合

            rendomList.remove(index);//从原来的list集合中删除已经切割好的;

        }

        Collections.sort(list);

        return list;

    }


    public List<Meet> getMeet() {
        return meet;
    }

    public void setMeet(List<Meet> meet) {
        this.meet = meet;
    }

    public List<TopPick> getTopPick() {
        return topPick;
    }

    public void setTopPick(List<TopPick> topPick) {
        this.topPick = topPick;
    }

    /**
     * One schedule entry: pollCount blocks of cycleCount slots with matchCount matches each. A
     * pollCount of -1 marks the repeating tail. Gson fills the fields by their own names.
     */
    public static class Meet {
        /**
         * pollCount : 1
         * cycleCount : 4
         * matchCount : 1
         */

        private int pollCount;
        private int cycleCount;
        private int matchCount;

        public Meet() {
        }

        public Meet(int pollCount, int cycleCount, int matchCount) {
            this.pollCount = pollCount;
            this.cycleCount = cycleCount;
            this.matchCount = matchCount;
        }

        public int getPollCount() {
            return pollCount;
        }

        public void setPollCount(int pollCount) {
            this.pollCount = pollCount;
        }

        public int getCycleCount() {
            return cycleCount;
        }

        public void setCycleCount(int cycleCount) {
            this.cycleCount = cycleCount;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }
    }

    /**
     * Same shape and meaning as Meet, used for the top_pick list.
     */
    public static class TopPick {
        /**
         * pollCount : 1
         * cycleCount : 4
         * matchCount : 1
         */

        private int pollCount;
        private int cycleCount;
        private int matchCount;

        public TopPick() {
        }

        public TopPick(int pollCount, int cycleCount, int matchCount) {
            this.pollCount = pollCount;
            this.cycleCount = cycleCount;
            this.matchCount = matchCount;
        }

        public int getPollCount() {
            return pollCount;
        }

        public void setPollCount(int pollCount) {
            this.pollCount = pollCount;
        }

        public int getCycleCount() {
            return cycleCount;
        }

        public void setCycleCount(int cycleCount) {
            this.cycleCount = cycleCount;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }
    }
}
