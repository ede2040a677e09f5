package app.tabs

/** The size of a grid tile as a share of the grid's width and height. */
enum class GridChildSize {
    FullWidthFullHeight,
    FullWidthHalfHeight,
    FullWidthThirdHeight,
    HalfWidthFullHeight,
    HalfWidthHalfHeight,
    HalfWidthThirdHeight,
    ThirdWidthFullHeight,
    ThirdWidthHalfHeight,
    ThirdWidthThirdHeight,
    FourthWidthFullHeight,
}
