/*
 * Turns the ordered participant list into tile descriptors for the video grid. Each participant
 * keeps its position and gets a span and a size type, and forceRender is copied unchanged onto
 * every tile. In list mode every tile gets span 1 and one shared size chosen by isWide. In grid
 * mode the layout depends only on how many participants there are, from one to nine, and isWide
 * switches between row and column arrangements for two, three and five.
 */
package app.tabs

import app.evbenor.models.Participant

class GridChildFactory {
    /**
     * Delegates unchanged to buildChildren, so both give the same result for the same arguments.
     */
    fun build(data: List<Participant>, isList: Boolean, forceRender: Boolean, isWide: Boolean): List<GridChildData> =
        buildChildren(data, isList, forceRender, isWide)

    fun buildChildren(
        data: List<Participant>,
        isList: Boolean,
        forceRender: Boolean,
        isWide: Boolean
    ): List<GridChildData> {
        val list = ArrayList<GridChildData>()
        // List mode ignores the participant count: every tile has span 1 and the same size, e.g.
        // three participants on a wide layout give three HalfWidthFullHeight tiles.
        if (isList) {
            val type = when {
                isWide -> GridChildSize.HalfWidthFullHeight
                else -> GridChildSize.FullWidthHalfHeight
            }
            data.forEach {
                list.add(GridChildData(it, 1, type, forceRender))
            }
        } else {
            // Grid mode picks one size for the whole count, so all tiles in a call are alike; a
            // count of zero or above nine matches no branch and the method returns an empty list.
            when (data.size) {
                // A lone participant takes span 12 and the whole area.
                1 -> list.add(
                    GridChildData(
                        data[0],
                        12,
                        GridChildSize.FullWidthFullHeight,
                        forceRender
                    )
                )
                // The Pair holds (size, span). Wide gives two span-12 tiles stacked at half height
                // each; otherwise each gets span 6, side by side at full height.
                2 -> {
                    val triple = when {
                        isWide -> Pair(GridChildSize.FullWidthHalfHeight, 12)
                        else -> Pair(GridChildSize.HalfWidthFullHeight, 6)
                    }
                    list.add(GridChildData(data[0], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[1], triple.second, triple.first, forceRender))
                }
                // Wide gives span 6 at half width and half height, filling rows as 2 + 1;
                // otherwise three span-4 tiles share one row at full height.
                3 -> {
                    val triple = when {
                        isWide -> Pair(GridChildSize.HalfWidthHalfHeight, 6)
                        else -> Pair(GridChildSize.ThirdWidthFullHeight, 4)
                    }
                    list.add(GridChildData(data[0], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[1], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[2], triple.second, triple.first, forceRender))
                }
                // Four tiles form a two-by-two block whatever isWide says.
                4 -> {
                    val triple = Pair(GridChildSize.HalfWidthHalfHeight, 6)
                    list.add(GridChildData(data[0], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[1], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[2], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[3], triple.second, triple.first, forceRender))
                }
                // Wide gives span 6 at a third of the height, rows of 2 + 2 + 1; otherwise span 4
                // at half height, rows of 3 + 2.
                5 -> {
                    val triple = when {
                        isWide -> Pair(GridChildSize.HalfWidthThirdHeight, 6)
                        else -> Pair(GridChildSize.ThirdWidthHalfHeight, 4)
                    }
                    list.add(GridChildData(data[0], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[1], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[2], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[3], triple.second, triple.first, forceRender))
                    list.add(GridChildData(data[4], triple.second, triple.first, forceRender))
                }
                // Six tiles are fixed at span 6 and a third of the height, three rows of two,
                // whatever isWide says.
                6 -> {
                    val type = GridChildSize.HalfWidthThirdHeight
                    list.add(GridChildData(data[0], 6, type, forceRender))
                    list.add(GridChildData(data[1], 6, type, forceRender))
                    list.add(GridChildData(data[2], 6, type, forceRender))
                    list.add(GridChildData(data[3], 6, type, forceRender))
                    list.add(GridChildData(data[4], 6, type, forceRender))
                    list.add(GridChildData(data[5], 6, type, forceRender))
                }
                // Seven to nine all use span 4 at a third of width and height, so seven leaves two
                // gaps in its last row and nine fills a three-by-three block.
                7 -> {
                    val type = GridChildSize.ThirdWidthThirdHeight
                    list.add(GridChildData(data[0], 4, type, forceRender))
                    list.add(GridChildData(data[1], 4, type, forceRender))
                    list.add(GridChildData(data[2], 4, type, forceRender))
                    list.add(GridChildData(data[3], 4, type, forceRender))
                    list.add(GridChildData(data[4], 4, type, forceRender))
                    list.add(GridChildData(data[5], 4, type, forceRender))
                    list.add(GridChildData(data[6], 4, type, forceRender))
                }
                8 -> {
                    val type = GridChildSize.ThirdWidthThirdHeight
                    list.add(GridChildData(data[0], 4, type, forceRender))
                    list.add(GridChildData(data[1], 4, type, forceRender))
                    list.add(GridChildData(data[2], 4, type, forceRender))
                    list.add(GridChildData(data[3], 4, type, forceRender))
                    list.add(GridChildData(data[4], 4, type, forceRender))
                    list.add(GridChildData(data[5], 4, type, forceRender))
                    list.add(GridChildData(data[6], 4, type, forceRender))
                    list.add(GridChildData(data[7], 4, type, forceRender))
                }
                9 -> {
                    val type = GridChildSize.ThirdWidthThirdHeight
                    list.add(GridChildData(data[0], 4, type, forceRender))
                    list.add(GridChildData(data[1], 4, type, forceRender))
                    list.add(GridChildData(data[2], 4, type, forceRender))
                    list.add(GridChildData(data[3], 4, type, forceRender))
                    list.add(GridChildData(data[4], 4, type, forceRender))
                    list.add(GridChildData(data[5], 4, type, forceRender))
                    list.add(GridChildData(data[6], 4, type, forceRender))
                    list.add(GridChildData(data[7], 4, type, forceRender))
                    list.add(GridChildData(data[8], 4, type, forceRender))
                }
                else -> {

                }
            }
        }
        // Tiles come out in the same order as data.
        return list
    }
}
