/*
 * Activity and form items: the Submit button hands each answered field to the app
 * (FormJsInterface.submitFormData with the field's name and its value or values), then tells it
 * the form was submitted.
 */
document.addEventListener("DOMContentLoaded", function () {
    var button = document.getElementById("submitBtn");
    if (!button || !window.FormJsInterface) return;
    button.addEventListener("click", function (event) {
        event.preventDefault();
        var answers = {};
        var fields = document.querySelectorAll("#articleHtml input, #articleHtml textarea, #articleHtml select");
        for (var i = 0; i < fields.length; i++) {
            var f = fields[i];
            if (!f.name) continue;
            if ((f.type === "checkbox" || f.type === "radio") && !f.checked) continue;
            (answers[f.name] = answers[f.name] || []).push(f.value);
        }
        for (var name in answers) {
            FormJsInterface.submitFormData(name, JSON.stringify(answers[name]));
        }
        FormJsInterface.onSubmit();
    });
});
