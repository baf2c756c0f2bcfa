#!/usr/bin/env python3
"""Replacement of the app's news portal (www.news-portal.example), which can't be had here.

    python3 stubs/portal/portal.py PORT [DATA_FOLDER]

PORT 0 takes a free port; "port N" is printed once it listens on localhost. The app reaches it with
the system property portal.url=http://localhost:N/. On every request it reads news.json and
notifications.json from DATA_FOLDER (this folder by default), so they can be edited while it runs,
and computes the answer from them:
  action=getnews&pid=N&format=json     the news of region N (every region for 0), newest first
  action=getnotifications&format=json  the notifications
The parameters come from the query string or a form body, whatever the verb; an unknown action
answers 400. /images/NAME serves the images of images/ that the news name.
Dates in the data files are "YYYY-MM-DD HH:MM", in UTC; the answers give them in seconds.
"""
import json
import os
import sys
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = sys.argv[2] if len(sys.argv) > 2 else HERE


def seconds(date):
    return int(datetime.strptime(date, "%Y-%m-%d %H:%M").replace(tzinfo=timezone.utc).timestamp())


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


class Portal(BaseHTTPRequestHandler):
    def answer(self):
        url = urlsplit(self.path)
        if url.path.startswith("/images/"):
            return self.image(os.path.basename(url.path))
        params = parse_qs(url.query)
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            params.update(parse_qs(self.rfile.read(length).decode("utf-8")))
        action = params.get("action", [""])[0]
        if action == "getnews":
            pid = int(params.get("pid", ["0"])[0])
            images = "http://localhost:%d/images/" % self.server.server_port
            news = [{"p": n["region"], "l": n["link"], "i": images + n["image"], "b": n["description"],
                     "t": n["title"], "o": n["origin"], "u": n["id"], "d": seconds(n["date"])}
                    for n in load("news.json") if pid in (0, n["region"])]
            news.sort(key=lambda n: n["d"], reverse=True)
            self.send(200, "application/json", json.dumps(news).encode())
        elif action == "getnotifications":
            notifications = [{"u": n["id"], "p": n["region"], "b": n["body"], "t": n["title"], "d": seconds(n["date"])}
                             for n in load("notifications.json")]
            self.send(200, "application/json", json.dumps(notifications).encode())
        else:
            self.send(400, "text/plain", b"unknown action")

    do_GET = do_POST = do_PUT = do_DELETE = answer

    def image(self, name):
        path = os.path.join(HERE, "images", name)
        if not os.path.isfile(path):
            return self.send(404, "text/plain", b"no such image")
        with open(path, "rb") as f:
            self.send(200, "image/png", f.read())

    def send(self, code, kind, body):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("localhost", int(sys.argv[1])), Portal)
    print("port %d" % server.server_port, flush=True)
    server.serve_forever()
