/* Typesets the article's formulas once MathJax (loaded in the page head) is there. */
if (window.MathJax && MathJax.Hub) {
    MathJax.Hub.Queue(["Typeset", MathJax.Hub, document.getElementById("articleHtml")]);
}
