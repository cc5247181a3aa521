"""Stand-in backend for the app (not the real server), Python standard library only.

Serves the three GETs that service/* declare from backend.json beside this file:
  /stock/list?username=U[&state=N]   header apikey   the user's stocks, of that state if given
  /stock/messagelist?username=U      header apikey   the user's messages
  /stock/version/checkeupdate?apikey=K               the latest version
A missing apikey answers 401. Run: python3 stubs/backend.py [port]  (127.0.0.1, default 8765)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "backend.json"), encoding="utf-8") as f:
    DATA = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        user = query.get("username")
        if url.path == "/stock/version/checkeupdate":
            key, body = query.get("apikey"), DATA["version"]
        elif url.path == "/stock/list":
            key = self.headers.get("apikey")
            body = [s for s in DATA["stocks"] if s["username"] == user
                    and ("state" not in query or str(s["state"]) == query["state"])]
        elif url.path == "/stock/messagelist":
            key = self.headers.get("apikey")
            body = [m for m in DATA["messages"] if m["username"] == user]
        else:
            return self.send_error(404)
        if not key:
            return self.send_error(401)
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("stand-in backend on http://127.0.0.1:%d" % port, flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
