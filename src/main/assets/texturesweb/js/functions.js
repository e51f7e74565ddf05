/* Lists the phone's songs, which the server gives at "songs", and hands them to Amplitude. */
fetch("songs").then(function (response) {
    return response.json();
}).then(function (songs) {
    var list = document.getElementById("songs");
    if (songs.length === 0) {
        list.textContent = "No songs";
        return;
    }
    songs.forEach(function (song, index) {
        var item = document.createElement("li");
        item.className = "song amplitude-song-container amplitude-play-pause";
        item.setAttribute("data-amplitude-song-index", index);
        item.textContent = song.name + " - " + song.artist;
        list.appendChild(item);
    });
    Amplitude.init({ songs: songs });
});
