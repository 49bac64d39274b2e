<html>
<head><title>考试院快讯</title></head>
<body>
<div id="content"><ul>
<li><a href="/ShowClassify/ShowContent.aspx?ID=101">关于做好普通高校招生网上填报志愿工作的通知</a></li>
<li><a href="/ShowClassify/ShowContent.aspx?ID=102">普通高校招生录取控制分数线公布</a></li>
<li><a href="/ShowClassify/ShowContent.aspx?ID=103">网上填报志愿系统开通时间安排</a></li>
</ul></div>
</body>
</html>
